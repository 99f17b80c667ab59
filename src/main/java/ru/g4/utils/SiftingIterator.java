package ru.g4.utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * Просеивающий итератор.<br/>
 * Возвращает только те элементы исходного итератора, которые прошли проверку {@link Check}.
 */
public class SiftingIterator<E> implements Iterator<E> {

	// ----- конструкторы ---- 
	/**
	 * Создает итератор, пропускающий только те элементы, что удовлетворяют чекеру
	 * @param src исходный итератор
	 * @param checker проверка элементов
	 */
	public SiftingIterator(final Iterator<E> src, final Check<E> checker) {
		if (src == null || checker == null) throw new NullPointerException();
		this.srcIterator = src;
		this.checker = checker; 									
	}										

	// ----- методы ---- 
	private boolean findNext() {
		// Null marks "no element cached", so a null source element that passes the check is
		// indistinguishable from the end and is skipped.
		while (next==null && srcIterator.hasNext()) { // is next not find yet AND is base iterator has next
			E elem = srcIterator.next();
			if (checker.check(elem)) next = elem;
		}
		// Looking ahead advances the source, so remove() afterwards would delete the wrong
		// element; hence removal is blocked after hasNext.
		canRemove = false;
		return next != null;
	}	
	
	// ----- переменные ---- 
	private Check<E> checker;
	private Iterator<E> srcIterator;
	
	private E next = null;
	private boolean canRemove = false;
	
	// -------- implements Iterator --------

	/**
	 * @return Есть ли еще отвечающий условию элемент.<br/>
	 * По спецификации {@link Iterator} см. {@link Iterator#hasNext()} 
	 */
	@Override
	public boolean hasNext() {
		// Repeated hasNext calls reuse the cached element and do not advance the source.
		return next==null ? findNext() : true;
	}

	@Override
	public E next() {
		if (next==null && !findNext()) throw new NoSuchElementException();
		E elem = next;
		next = null;
		canRemove = true;
		return elem;
	}

	@Override
	public void remove() {
		// Also fails if hasNext was called after next, since the source has moved past the
		// returned element.
		if (!canRemove) throw new IllegalStateException("call next() before remove()");
		srcIterator.remove();
	}
	
	// ----- main ----

	public static void main(String[] args) {		
		List<Integer> list = new ArrayList<Integer>(Arrays.asList(new Integer[]{1,2,3,4,5,6,7,8,9,10}));
		Check<Integer> check = new Check<Integer>() {											// только четные!
			@Override
			public boolean check(Integer elem) {
				return elem%2==0;
			}
		};
		
		Iterator<Integer> src=list.iterator();
		Iterator<Integer> it  = new SiftingIterator<Integer>(src, check);
		
		it.next();			// пропускаем первый подходящий элемент
		
		while (it.hasNext()) {
			// The second hasNext ends the removal window, so the following remove relies on next
			// re-enabling it.
			it.hasNext();
			System.out.println(it.next());			
			it.remove();
		}
		
		System.out.println(list);		
		
	}

}
