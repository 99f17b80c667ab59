package ru.g4.utils.sync;

import java.util.HashMap;
import java.util.Map;

/***
 * 
 * Класс, обеспечивающий блокировку и освобождение работы с ключами. Ключ
 * цепляется на одну использующую его сессию (т. е. на один поток)
 * 
 * 
 * @param <Key>
 *            тип ключа
 */
public class KeysMutex<Key> {

	/** <Key, Thread> */
	private Map<Key, Thread> blocked = new HashMap<Key, Thread>();

	/***
	 * Блокировка или ожидание доступности ключа
	 * 
	 * @param key
	 * @throws InterruptedException
	 */
	public synchronized void acquire(Key key) throws InterruptedException {
		Thread yourThread = Thread.currentThread();

		// Reentrant per thread: the owner passes through at once. Acquisitions are not counted, so
		// one release frees the key no matter how many acquires were made.
		while (blocked.containsKey(key) && !yourThread.equals(blocked.get(key))) {
			this.wait();
		}

		blocked.put(key, yourThread);
	}

	/***
	 * Блокировка, если возможно
	 * 
	 * @param key
	 * @return boolean
	 */
	public synchronized boolean tryAcquire(Key key) {
		boolean accessed = true;
		Thread yourThread = Thread.currentThread();

		if (this.blocked.containsKey(key)
				&& !yourThread.equals(this.blocked.get(key))) {
			accessed = false;
		} else {
			blocked.put(key, yourThread);
		}

		return accessed;
	}

	/***
	 * Блокировка или ожидание доступности ключа не дольше timeOut
	 * 
	 * @param key
	 * @param timeOut
	 * @return true - доступность
	 * @throws InterruptedException
	 */
	public synchronized boolean acquire(Key key, long timeOut)
			throws InterruptedException {

		long tPrev = System.currentTimeMillis();
		Thread yourThread = Thread.currentThread();

		// Waits in slices of about timeOut/8+1 ms, and the +1 avoids wait(0) blocking forever; the
		// total wait can run somewhat past timeOut.
		while (this.blocked.containsKey(key) && !yourThread.equals(this.blocked.get(key))
				&& System.currentTimeMillis() - tPrev <= timeOut) {
			this.wait(timeOut / 8 + 1);
		}

		// After a timeout the key may still belong to another thread, so ownership is checked
		// again rather than taken.
		if (!this.blocked.containsKey(key)) {
			this.blocked.put(key, yourThread);
		}

		return yourThread.equals(this.blocked.get(key));

	}

	/***
	 * Освобождение ключа
	 * 
	 * @param key
	 */
	public synchronized void release(Key key) {
		// A release by a thread that does not own the key is silently ignored.
		if (Thread.currentThread().equals(this.blocked.get(key))) {
			this.blocked.remove(key);
			this.notifyAll();
		}
	}

	public static void main(String[] args) throws InterruptedException {
		KeysMutex<Integer> keysMutex = new KeysMutex<Integer>();
		System.out.println("START");
		keysMutex.acquire(1);

		long start = System.currentTimeMillis();
		// The second acquire by the same thread returns at once, which shows the reentrancy.
		keysMutex.acquire(1);
		System.out.println("STOP " + (System.currentTimeMillis() - start));

	}
}
