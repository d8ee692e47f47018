package com.applovin.impl.sdk;

import com.applovin.impl.sdk.d.b;
import com.applovin.impl.sdk.h.a;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the AppLovin SDK core (obfuscated name n): its boolean settings, the user and
 * random tokens, and the task manager that runs tasks.
 */
public class n {
    private final Map<b, Boolean> settings = new HashMap<>();
    private final String userId;
    private final String compassToken = UUID.randomUUID().toString();
    private final String randomToken = UUID.randomUUID().toString();
    private final TaskManager taskManager = new TaskManager();

    public n(String userId) {
        this.userId = userId;
    }

    public void set(b key, boolean value) {
        settings.put(key, value);
    }

    public boolean B(b key) {
        return settings.getOrDefault(key, key.defaultValue);
    }

    public String H0() {
        return userId;
    }

    public String I0() {
        return compassToken;
    }

    public String J0() {
        return randomToken;
    }

    public TaskManager q() {
        return taskManager;
    }

    /** Runs the SDK's tasks on its own threads. */
    public static class TaskManager {
        private final ExecutorService executor = Executors.newCachedThreadPool();

        public void f(a task) {
            executor.execute(task);
        }
    }
}
