/*
 * Tests the ApplicationManager startup chain by feeding it small modules and reading back a shared
 * log of strings. The listener set up in manager() turns each callback (ready, progress, done,
 * event data, stop) into one entry, and each Step adds "run <name>" when its action runs. A test
 * either joins the manager with a timeout or polls the log with awaitEvent, then checks the order
 * of entries. The log is reached only through synchronized log and events(), because the chain's
 * thread writes to it while the test thread reads it.
 */
package com.welvelia.android.applicationmanager.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * The rules the startup chain rests on: modules run once in insertion order with a weighted
 * progress, a module waiting for an answer holds the chain until the answer reaches it, and a
 * module that fails or whose precondition is not met does not hold it.
 */
public class ApplicationManagerRulesTest {

    /**
     * Written from the manager's side and read from the test thread, so it is touched only through
     * the synchronized log and events() methods.
     */
    private final List<String> events = new ArrayList<String>();

    private synchronized void log(String event) {
        events.add(event);
    }

    /**
     * Returns a copy, so callers can search it or remove from it while the chain goes on adding
     * entries.
     */
    private synchronized List<String> events() {
        return new ArrayList<String>(events);
    }

    /**
     * A module whose precondition answers ready and whose action logs its run and then throws if
     * fails is set; each is registered with the given priority and name.
     */
    class Step extends BaseModule {
        final boolean ready;
        final boolean fails;

        Step(String name, int priority, boolean ready, boolean fails) {
            super(ModuleType.APP_MANAGER_NETWORK_MODULE, priority, name);
            this.ready = ready;
            this.fails = fails;
        }

        public boolean checkPrecondition() { return ready; }
        public void initModule() { }
        public void runAction() {
            log("run " + getName());
            if (fails) {
                throw new IllegalStateException("broken");
            }
        }
        public void completeModule() { }
    }

    /** Waits in its action for an answer, as the check modules do after a dialog event. */
    public static class Asking extends Step {
        /**
         * onEvent compares by reference, so only these constant instances count; a new ModuleName2
         * built from the same string would not match.
         */
        public static final ModuleName2 ANSWER = new ModuleName2("ANSWER");
        public static final ModuleName2 OTHER = new ModuleName2("OTHER");

        Asking(ApplicationManagerRulesTest test) {
            // A qualified superclass constructor call, needed because Step is an inner class and
            // needs an enclosing test instance.
            test.super("Asking", 1, true, false);
        }

        @Override
        public void runAction() {
            super.runAction();
            // The test expects the chain to stay here, with After not yet run, until the ANSWER
            // event reaches onEvent and calls notifyWaiters.
            waitForNotify();
        }

        @Override
        protected void onEvent(ModuleName2 event, Object... args) {
            if (event == ANSWER) {
                notifyWaiters();
            }
        }
    }

    /**
     * Modules are added in argument order, which the tests expect to be the order in which they
     * run.
     */
    private ApplicationManager manager(BaseModule... modules) {
        ApplicationManager manager = new ApplicationManager();
        manager.getEventDispatcher().addListener(new AppEventListener() {
            public void onReady() { log("ready"); }
            public void onProgress(int step, ModuleType type, String name) { log(step + "% " + name); }
            public void onEvent(BaseModule module) { log("done " + module.getName() + " " + module.getModuleType()); }
            // Logged as "NAME [data, ...]"; a fireEvent with no data gives "E49 []", and the
            // skipped module's report gives "PRECONDITION_NOT_MET [Step]".
            public void onEventData(BaseModule module, ModuleName name, Object... datas) { log(name + " " + Arrays.toString(datas)); }
            public void onStop() { log("stop"); }
        });
        for (BaseModule module : modules) {
            manager.addModule(module);
        }
        return manager;
    }

    /**
     * Polls every 10 ms for up to 10 seconds; when time runs out the assertion fails and prints
     * the entries seen so far.
     */
    private void awaitEvent(String event) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!events().contains(event)) {
            assertTrue("no " + event + " in " + events(), System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
    }

    @Test
    public void modulesRunOnceInOrderWithWeightedProgress() throws Exception {
        ApplicationManager manager = manager(new Step("A", 3, true, false));
        // B comes through addModules with a list, A through addModule, so both ways of adding are
        // covered.
        manager.addModules(new ArrayList<BaseModule>(Arrays.asList(new Step("B", 5, true, false))));
        manager.start();
        // The timeout keeps a stuck chain from hanging the test; the log check that follows fails
        // instead.
        manager.join(10000);
        // Each module's progress line comes before its run and its done event, and the percentages
        // grow with the weights 3 and 5 (40 for A, 90 for B). The expected list shows B, added
        // through addModules, reported as APPLICATION_MODULE.
        assertEquals(Arrays.asList("ready", "0% Initialisation ...", "40% A", "run A", "done A APP_MANAGER_NETWORK_MODULE",
                "90% B", "run B", "done B APPLICATION_MODULE", "100% ...", "stop"), events());
    }

    @Test
    public void waitingModuleHoldsTheChainUntilItsAnswer() throws Exception {
        ApplicationManager manager = manager(new Asking(this), new Step("After", 1, true, false));
        manager.start();
        awaitEvent("run Asking");
        // Neither a different event nor a name that no module handles may release the waiting
        // module.
        manager.sendEvent(Asking.OTHER);
        manager.sendEvent(new ModuleName2("NOBODY"));
        // Gives the chain 300 ms in which it must not move on to After.
        Thread.sleep(300);
        assertTrue(!events().contains("run After"));

        manager.sendEvent(Asking.ANSWER);
        manager.join(10000);
        assertTrue(events().indexOf("run After") < events().indexOf("stop"));
    }

    @Test
    public void anAnswerThatComesBeforeTheWaitIsKept() throws Exception {
        // Notifies before it waits; the test expects that earlier notify to be kept, so the wait
        // returns and the chain reaches stop.
        ApplicationManager manager = manager(new Step("Early", 1, true, false) {
            @Override
            public void runAction() {
                notifyWaiters();
                waitForNotify();
            }
        }, new Step("After", 1, true, false));
        manager.start();
        awaitEvent("stop");
        assertTrue(events().contains("run After"));
    }

    @Test
    public void eventsReachTheListenersInTheOrderTheyWereFired() throws Exception {
        // Filled on the chain's thread as each event is fired, then compared with what the
        // listener logged.
        List<String> fired = new ArrayList<String>();
        ApplicationManager manager = manager(new Step("Talker", 1, true, false) {
            @Override
            public void runAction() {
                for (int i = 0; i < 50; i++) {
                    fireEvent(new ModuleName("E" + i));
                    fired.add("E" + i + " []");
                }
            }
        });
        manager.start();
        awaitEvent("E49 []");
        // Lets any event still on its way reach the log before the comparison.
        Thread.sleep(200);
        List<String> received = events();
        // Keeps only the fired events, dropping the run, progress, done, ready and stop entries.
        received.removeIf(e -> !e.startsWith("E"));
        assertEquals(fired, received);
    }

    @Test
    public void failingOrSkippedModulesDoNotHoldTheChain() throws Exception {
        // Broken throws in its action and Skipped fails its precondition; Last must still run
        // before stop.
        ApplicationManager manager = manager(new Step("Broken", 1, true, true), new Step("Skipped", 1, false, false),
                new Step("Last", 1, true, false));
        manager.start();
        manager.join(10000);
        // The chain reports the unmet precondition through onEventData; waiting for it keeps the
        // check from racing that report.
        awaitEvent("PRECONDITION_NOT_MET [Step]");
        List<String> seen = events();
        // A module whose action throws still gets its done event.
        assertTrue(seen.contains("done Broken APP_MANAGER_NETWORK_MODULE"));
        assertTrue(!seen.contains("run Skipped"));
        assertTrue(seen.indexOf("run Last") < seen.indexOf("stop"));
    }
}
