/*
 * Passes one value between threads: put stores it and wakes waiters, get blocks until it is
 * non-null, and the value stays for every get until reset.
 */
package ru.g4.utils.sync;

/***
 * 
 * Класс для обеспечения передачи информации между потоками
 * 
 * 
 * @param <U>
 *            тип передаваемого объекта
 */
public class SyncBasket<U> {
	private U obj = null;

	public synchronized void put(U p_obj) {
		obj = p_obj;
		this.notifyAll();
	}

	public synchronized U get() throws InterruptedException {
		while (obj == null) {
			this.wait();
		}
		return obj;
	}

	public synchronized U get(long timeOut) throws InterruptedException {

		long tPrev = System.currentTimeMillis();

		while (obj == null) {
			if (tPrev + timeOut > System.currentTimeMillis()) {
				// Rechecks every timeOut/8+1 ms; once the deadline passes with nothing stored,
				// null is returned.
				this.wait(timeOut / 8 + 1);
			} else {
				break;
			}
		}

		return obj;
	}

	public synchronized void reset() {
		obj = null;
	}
}
