/*
 * A mutable pair of two typed values that can be read and replaced independently.
 */
package ru.g4.utils;

public interface IPair<CARType, CDRType> {
	public CARType getCAR();
	public CDRType getCDR();
	
	public void setCAR(CARType obj);
	public void setCDR(CDRType obj);

	
	
}
