package com.welvelia.android.applicationmanager.core;

import java.util.TimerTask;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Describes essential methods for modules classes. 
 *
 */
public abstract class BaseModule {

	private static final String LOG_TAG = "[AppMgrModule " + BaseModule.class.getSimpleName() + "]";

    public static final ModuleName PRECONDITION_NOT_MET = new ModuleName("PRECONDITION_NOT_MET");

    /** The thread that delivers every module's events. */
    private static final ScheduledExecutorService events = Executors.newSingleThreadScheduledExecutor();
    
	private Object lock = new Object();
	private boolean notified = false;
    /**
     * Package-private so ModuleEventTask can reach the dispatcher. It is set by
     * ApplicationManager.addModule.
     */
    ApplicationManager manager;
    
    private int priority;
    
    private String name;
    private ModuleState state = ModuleState.WAITING;
    private ModuleType moduleType = ModuleType.APP_MANAGER_INITIAL_CHECK_MODULE;
    

    protected BaseModule(ModuleType moduleType, int priority, String name) {
        this.moduleType = moduleType;
        this.priority = priority;
        this.name = name;
    }

    /**
     * Get module priority, used as the module's weight in the progress count
     */
    public final int getPriority() {
        return priority;
    }

    /**
     * Check the necessary conditions to continue execution of the module
     *
     * @return true if conditions were met, false otherwise
     */
    public abstract boolean checkPrecondition() throws ModuleException;

    /**
     * Initialize module
     */
    public abstract void initModule();

    /**
     * Run a given action
     */
    public abstract void runAction();

    /**
     * Complete module
     */
    public abstract void completeModule();
    
    /**
     * Does nothing by default. OuterEventTask calls it when a dispatched ModuleName2 equals a
     * public static field of this module's class.
     */
    protected void onEvent(ModuleName2 aEvent, Object...aArguments) {
    	
    }
    
    protected final void fireEvent(ModuleName aName, Object ...aArgs) {
    	
    	long timestamp = System.currentTimeMillis();
    	TimerTask task = new ModuleEventTask(this, timestamp, aName, aArgs);
    	
    	// Delivery is asynchronous, about 50 ms later on the one event thread, in the order the
    	// events were fired. The manager must be set by then, or the task fails.
    	events.schedule(task, 50l, TimeUnit.MILLISECONDS);

    }
    
    /**
     * @return the name
     */
    public final String getName() {
        return name;
    }

    public final ModuleType getModuleType() {
        return moduleType;
    }

    /**
     * @param moduleType the moduleType to set
     */
    protected final void setModuleType(ModuleType moduleType) {
        this.moduleType = moduleType;
    }

    /**
     * @return the manager
     */
    protected final ApplicationManager getManager() { return manager; }

    /**
     * @param manager the manager to set
     */
    protected final void setManager(ApplicationManager manager) { this.manager = manager; }

	@Override
    public String toString() {

		StringBuilder value = new StringBuilder();

		return value.toString();
    }

	/**
	 * Runs precondition, init, action and complete in that order, recording each step in state
	 * before the step starts.
	 */
	public final void execute() {
    	
    	try {
            
            state = ModuleState.PRECONDITION_STATE;
            if(checkPrecondition() == true) {
                state = ModuleState.INIT_STATE;
                initModule();
                
                state = ModuleState.ACTION_STATE;
                runAction();
                
                state = ModuleState.COMPLETED_STATE;
                completeModule();
                
            } else {
                // When the precondition fails, no other step runs and state stays
                // PRECONDITION_STATE. PRECONDITION_NOT_MET carries the class's simple name.
                fireEvent(BaseModule.PRECONDITION_NOT_MET, this.getClass().getSimpleName());
            }

        } catch (RuntimeException | ModuleException error) {
        	
            // The exception is swallowed here, and ERROR_STATE is its only trace. Errors are not
            // caught.
            state = ModuleState.ERROR_STATE;

        }
		
	}

	/**
	 * Blocks with no timeout until notifyWaiters is called. A notify sent before the wait starts
	 * ends the next wait at once, and an interrupt simply returns.
	 */
	protected final void waitForNotify() {
        
        synchronized (lock) {
            try {
                while (!notified)
                    lock.wait();
            } catch (InterruptedException e) {
            
            }
            notified = false;
        }
    }
	
	public final void notifyWaiters() {
        
        synchronized (lock) {
            notified = true;
            lock.notifyAll();
        }
    }
}
