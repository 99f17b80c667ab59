/*
 * A mutable, serializable two-value container whose equals and hashCode compare both components
 * and allow nulls; clone copies only the references.
 */
package ru.g4.utils;

import java.io.Serializable;

/**
 * Просто пара
 * 
 * @param <CARType>
 * @param <CDRType>
 */
public class Pair<CARType, CDRType> implements IPair<CARType, CDRType>, Cloneable, Serializable {
	/**
	 * Fixed, so that serialized pairs stay readable after recompiling as long as the fields are
	 * unchanged.
	 */
	private static final long serialVersionUID = 7434859478878652795L;
	
	
	private CARType car = null;
	private CDRType cdr = null;
	
	public Pair(CARType car, CDRType cdr) {
		super();
		setCAR(car);
		setCDR(cdr);		
	}
	
	public Pair() {
		super();
	}

	@Override
	public CARType getCAR() {
		return car;
	}

	@Override
	public CDRType getCDR() {
		return cdr;
	}

	@Override
	public void setCAR(CARType obj) {
		car = obj;
		
	}

	@Override
	public void setCDR(CDRType obj) {
		cdr = obj;
		
	}
	
	@Override
	public Pair<CARType, CDRType> clone() {
		// The new Pair holds the same two references. A nested mutable component is shared, so
		// changing its contents shows through both pairs.
		return new Pair<CARType, CDRType>(getCAR(), getCDR());
	}
	
	@Override
	public boolean equals(Object obj) {
		if ( obj == null) return false;
		if ( obj == this ) return true;
		if ( obj instanceof Pair ) {
			Pair p = (Pair)obj;
			// Each component matches when both are null or when obj's value equals this one. The
			// raw Pair check makes pairs with other type arguments but equal contents equal.
			return ((( p.getCAR() != null && p.getCAR().equals(getCAR()) ) || p.getCAR()==getCAR()) && (( p.getCDR()!= null && p.getCDR().equals(getCDR())) || p.getCDR()==getCDR()));			
		}
		return false;
	}
	
	@Override
	public int hashCode() {		
		// XOR of the component hashes, with null counted as 0. Swapped components hash alike, and
		// two equal components hash to 0: Pair(2, null) hashes to 2.
		return (getCAR()!=null ? getCAR().hashCode() : 0 ) ^ (getCDR()!=null ? getCDR().hashCode() : 0 );
	}
	
	@Override
	public String toString() {		
		return "("+car+", "+cdr+")";
	}
	
	
	
	
	
	public static void main(String[] args) {
		Pair<Integer, Pair<String, Boolean>> struct = new Pair<Integer, Pair<String, Boolean>>();
		// The clone equals the original. Replacing struct2's CDR leaves struct untouched, so the
		// final comparison prints false.
		struct.setCAR(2);
		struct.setCDR(new Pair<String, Boolean>(null, true));
		Pair<Integer, Pair<String, Boolean>> struct2 = struct.clone();

		System.out.println(struct);
		System.out.println(struct.hashCode());
		System.out.println(struct.equals(struct2));
		
		struct2.setCDR(new Pair<String, Boolean>("Yeap!", null));
		System.out.println(struct2);
		System.out.println(struct2.hashCode());
		System.out.println(struct2.equals(struct));
		
		
		
	}

}
