/*
 * Throttles AsyncTasks. addTask starts a task at once while fewer than maxTasks are running and
 * queues a starter otherwise. The owner must call removeAndExecuteNext when a task ends, or the
 * queued tasks never start.
 */
package com.jalverix.android.duonews;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * Lance au plus maxTasks taches a la fois ; les autres attendent leur tour. Une tache terminee
 * se retire par removeAndExecuteNext, qui lance la premiere en attente.
 */
public class AsyncTaskPool {
	private int maxTasks;
	private ArrayList<AsyncTask<?, ?, ?>> running = new ArrayList<AsyncTask<?, ?, ?>>();
	private LinkedList<Runnable> waiting = new LinkedList<Runnable>();

	public AsyncTaskPool(int maxTasks) {
		this.maxTasks = maxTasks;
	}

	/**
	 * Les parametres arrivent en tableau du type de la tache, que doInBackground attend.
	 */
	@SafeVarargs
	public final <P> void addTask(final AsyncTask<P, ?, ?> task, final P... params) {
		// Wrapping the start in a Runnable lets the same step run now or later, and it always
		// counts the task in running before executing it.
		Runnable start = new Runnable() {
			public void run() {
				running.add(task);
				task.execute(params);
			}
		};
		if (running.size() < maxTasks) {
			start.run();
		} else {
			waiting.add(start);
		}
	}

	public void removeAndExecuteNext(AsyncTask<?, ?, ?> task) {
		running.remove(task);
		// With maxTasks 1, first running and second queued, removing first empties running, so
		// second's starter runs; if the removed task was never in running, the size is unchanged
		// and nothing starts.
		if (!waiting.isEmpty() && running.size() < maxTasks) {
			waiting.removeFirst().run();
		}
	}
}
