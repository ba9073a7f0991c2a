/*
 * Runs registered modules one after another on its own thread and reports progress, module
 * results, start and stop through an EventDispatcher. Modules are added before start(); run() then
 * sums their priorities into a progress total and executes each module in insertion order. While
 * paused, it blocks between modules. sendEvent delivers outside events to modules on a separate
 * Timer thread. destroy() clears listeners and modules, after which getModule throws and sendEvent
 * does nothing.
 */
package com.welvelia.android.applicationmanager.core;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ApplicationManager extends Thread {
	
	private static final String TAG = "[AppMgrModule " + ApplicationManager.class.getSimpleName() + "]";

    /**
     * Private and never reassigned, so pause() always sets paused to true.
     */
    private static boolean defaultPauseFlag = true;

    /**
     * Stays -1 until run() begins, then holds the wall-clock start time in milliseconds.
     */
    private long startTime = -1;

    private boolean destroyed = false;
    private boolean paused = false;
    private Object pauseLock = new Object();
    
    List modules = null;
    
    private boolean waitingForModule = false;
    private Class waitModuleClass = null;

    private EventDispatcher eventDispatcher = null;

    public ApplicationManager() {
    	
        setName(ApplicationManager.class.getSimpleName() + "_" + System.currentTimeMillis());
        
        // The list is also the lock shared by addModule and run(), and run() holds it through the
        // whole loop, so an addModule call made during a run blocks until the run ends.
        this.modules = new ArrayList<BaseModule>(1);
        this.eventDispatcher = new EventDispatcher();

    }
    
    @Override
    protected void finalize() throws Throwable {
      super.finalize();
    }

    /**
     * Matches by canonical class name, so only the exact class matches, not a subclass, and the
     * first registered match wins. An unknown class ends in NoClassDefFoundError, an Error rather
     * than the declared ModuleException.
     */
    @SuppressWarnings("rawtypes")
	public final BaseModule getModule(Class moduleClass) throws ModuleException {

        if (this.destroyed) {
            throw new ModuleException(ApplicationManager.class.getSimpleName() + " isDestroyed=" + this.destroyed);
        }

        for (BaseModule module : (List<BaseModule>) this.modules) {
            
            if (module.getClass().getCanonicalName().equals(moduleClass.getCanonicalName())) {
                return module;
            }
        }

        throw new NoClassDefFoundError("No module named : " + moduleClass.getCanonicalName());
    }

    public final EventDispatcher getEventDispatcher() {
        return this.eventDispatcher;
    }

    /**
     *
     * @param module
     */
    public final void addModule(BaseModule module) {
    	
        // The manager is set before the duplicate check, so a module passed twice points here but
        // is listed only once; contains relies on the module's equals.
        module.setManager(this);
        synchronized (this.modules) {
            if (!modules.contains(module)) {
                modules.add(module);
            }
        }
    }

    /**
     *
     * @param aEvent
     */
    public final void sendEvent(ModuleName2 aEvent) {
    	
    	if(destroyed) return;
    	
    	// Each event gets its own Timer and thread and fires once after 5 ms. OuterEventTask then
    	// offers the event to the registered modules.
    	TimerTask task = new OuterEventTask(this, aEvent);
    	Timer timer = new Timer("OuterModuleEvent_" + aEvent.getValue());
    	
    	timer.schedule(task, 5l);

    }

    /**
     *
     * @param modules
     */
    @SuppressWarnings("rawtypes")
	public final void addModules(List modules) {
    	
        for (BaseModule module : (List<BaseModule>) modules) {
        	
            // Every module added this way is relabelled APPLICATION_MODULE, replacing the type it
            // was built with.
            module.setModuleType(ModuleType.APPLICATION_MODULE);
            addModule(module);
        }
    }

    public final void destroy() {
    	
        // Afterwards the modules list is null, which is why getModule and sendEvent check
        // destroyed before using it.
        this.eventDispatcher.clearListeners();
        this.modules.clear();
        this.modules = null;
        
        this.destroyed = true;
    }
    
    public final void pause() {
        paused = defaultPauseFlag;
    }
    
    public final void resumeManager() {
        // The flag is cleared before notifying so that the waiting run loop continues to the next
        // module once it wakes.
        paused = false;
        synchronized (pauseLock) {
            pauseLock.notifyAll();
        }
    }

    public final long getStartTime() {
        return startTime;
    }

    @Override
    public void run() {

        this.startTime = System.currentTimeMillis();

        // Listeners hear ready before the total is computed or any module runs.
        this.eventDispatcher.dispatchReady();

        boolean initFlag = true;

        synchronized (this.modules) {

        	// Total progress: initial and final steps plus every module's priority
            int progress = 2;
            
            BaseModule[] modules = (BaseModule[]) this.modules.toArray(new BaseModule[0]);
            // Example: priorities 3 and 5 give a total of 2 + 3 + 5 = 10.
            for (BaseModule module : modules) {
                
                progress += module.getPriority();
            }

            this.eventDispatcher.dispatchProgress(0, progress,
                    ModuleType.APP_MANAGER_INITIAL_CHECK_MODULE, "Initialisation ...");

            // Starts at 1 for the initial step, and each module's priority is added before its
            // report. With priorities 3 and 5, the run reports 0, 4, 9 and finally 10 out of 10.
            int currentPercent = 1;

            for (BaseModule module : modules) {
                initFlag = true;

                // Skip modules until the awaited one is reached
                if (waitingForModule) {
                    // The awaited class must match exactly by canonical name, and the matching
                    // module itself runs, as do all modules after it.
                    if (module.getClass().getCanonicalName().equals(waitModuleClass.getCanonicalName())) {
                        waitingForModule = false;
                        initFlag = true;
                    } else {
                        initFlag = false;
                    }
                }

                if (initFlag) {
                    currentPercent += module.getPriority();

                    this.eventDispatcher.dispatchProgress(currentPercent, progress,
                            module.getModuleType(), module.getName());

                    // execute() catches RuntimeException and ModuleException itself, so a module
                    // that throws either still lets the loop go on to the next module.
                    module.execute();

                    // Dispatched after every executed module, whether it completed, failed its
                    // precondition or ended in an error state.
                    this.eventDispatcher.dispatchEvent(module);
                    
                    // Pause is honoured only here, between modules. A single wait is done, and any
                    // notify or an interrupt, which is swallowed, resumes the loop.
                    synchronized (pauseLock) {
                        if (this.paused) {
                            try {
                                pauseLock.wait();
                            } catch (InterruptedException e) {
                                
                            }
                        }
                    }
                }
            }

            // The final report equals the total, even when skipped modules left currentPercent
            // short of it.
            this.eventDispatcher.dispatchProgress(progress, progress,
                    ModuleType.APP_MANAGER_FINAL_CHECK_MODULE, "...");
        }

        // Sent after the modules lock is released, once every module has been handled.
        this.eventDispatcher.dispatchStop();

    }

    @Override
    public String toString() {
        return "";
    }

}
