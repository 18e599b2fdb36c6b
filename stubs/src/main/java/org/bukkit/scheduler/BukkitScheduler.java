package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Phaser;

import org.bukkit.plugin.Plugin;

/**
 * Stand-in for Bukkit's scheduler. The host calls tick() on the main thread 20 times a second:
 * due sync tasks run right there, due async tasks are handed to a pool of other threads. A task
 * scheduled during a tick is due at the next tick at the soonest.
 */
public class BukkitScheduler {
	private final List<Task> tasks = new ArrayList<>();
	private final ExecutorService pool = Executors.newCachedThreadPool(runnable -> {
		Thread thread = new Thread(runnable, "Scheduler async");
		thread.setDaemon(true);
		return thread;
	});
	private final Phaser running = new Phaser(1);
	private long currentTick;
	private int nextId = 1;

	private static class Task {
		final int id;
		final Plugin plugin;
		final Runnable runnable;
		final boolean sync;
		final long period;
		long nextRun;

		Task(int id, Plugin plugin, Runnable runnable, boolean sync, long nextRun, long period) {
			this.id = id;
			this.plugin = plugin;
			this.runnable = runnable;
			this.sync = sync;
			this.nextRun = nextRun;
			this.period = period;
		}
	}

	public int scheduleSyncDelayedTask(Plugin plugin, Runnable task) {
		return add(plugin, task, true, 0, -1);
	}

	public int scheduleSyncRepeatingTask(Plugin plugin, Runnable task, long delay, long period) {
		return add(plugin, task, true, delay, period);
	}

	public int scheduleAsyncRepeatingTask(Plugin plugin, Runnable task, long delay, long period) {
		return add(plugin, task, false, delay, period);
	}

	private synchronized int add(Plugin plugin, Runnable runnable, boolean sync, long delay, long period) {
		tasks.add(new Task(nextId, plugin, runnable, sync, currentTick + Math.max(1, delay),
				period < 0 ? -1 : Math.max(1, period)));
		return nextId++;
	}

	/** The host's: one server tick. */
	public void tick() {
		List<Task> due = new ArrayList<>();
		synchronized (this) {
			currentTick++;
			for (Task task : new ArrayList<>(tasks)) {
				if (task.nextRun <= currentTick) {
					due.add(task);
					if (task.period > 0) {
						task.nextRun += task.period;
					} else {
						tasks.remove(task);
					}
				}
			}
		}
		for (final Task task : due) {
			if (task.sync) {
				run(task);
			} else {
				running.register();
				pool.execute(() -> {
					try {
						run(task);
					} finally {
						running.arriveAndDeregister();
					}
				});
			}
		}
	}

	private static void run(Task task) {
		if (!task.plugin.isEnabled()) {
			return;
		}
		try {
			task.runnable.run();
		} catch (Throwable e) {
			System.out.println("Task #" + task.id + " for " + task.plugin.getName() + " threw:");
			e.printStackTrace(System.out);
		}
	}

	/** The host's: waits until no async task is running. */
	public void awaitAsync() {
		running.arriveAndAwaitAdvance();
	}

	/** The host's: drops every task of the plugin, as Bukkit does when it disables one. */
	public synchronized void cancelTasks(Plugin plugin) {
		tasks.removeIf(task -> task.plugin == plugin);
	}
}
