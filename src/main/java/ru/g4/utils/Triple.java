/*
 * Holds three values of independent types, fixed at construction and read through getters, with
 * value equality, a matching hash and a parenthesised text form.
 */
package ru.g4.utils;

import java.io.Serializable;

/**
 * Просто тройка
 * 
 * @param <U>
 * @param <V>
 * @param <P>
 */
public class Triple<U, V, P> implements Serializable {
	private static final long serialVersionUID = -2236105942394771407L;
	
	private U first = null;
	private V second = null;
	private P last = null;
	
	public Triple(U first, V second, P last) {
		super();
		this.first = first;
		this.second = second;
		this.last = last;
	}

	public U getFirst() {
		return first;
	}

	public V getSecond() {
		return second;
	}

	public P getLast() {
		return last;
	}
	
	@Override
	public boolean equals(Object obj) {
		if ( obj == null) return false;
		if ( obj == this ) return true;
		// Any Triple is accepted whatever its type parameters; the three positions are compared
		// pairwise.
		if ( obj instanceof Triple ) {
			Triple t = (Triple)obj;
			return equal(t.getFirst(), getFirst()) && equal(t.getSecond(), getSecond()) && equal(t.getLast(), getLast());
		}
		return false;
	}
	
	/**
	 * a == b covers two nulls or the same instance; otherwise a.equals(b) decides, and a null a
	 * against a non-null b gives false.
	 */
	private static boolean equal(Object a, Object b) {
		return ( a != null && a.equals(b) ) || a == b;
	}
	
	@Override
	public int hashCode() {		
		// XOR of the three hashes, with null counted as 0, so equal triples get equal hashes;
		// (null, null, null) hashes to 0.
		return (first!=null ? first.hashCode() : 0 ) ^ (second!=null ? second.hashCode() : 0 ) ^ (last!=null ? last.hashCode() : 0 );
	}
	
	@Override
	public String toString() {		
		// Gives "(first, second, last)" with nulls printed as null; TriplesIndexesTest compares
		// against this exact format.
		return "("+first+", "+second+", "+last+")";
	}

}
