/*
 * A collection of Triple entries that can also be added, tested and removed by their three
 * components, and narrowed to a sub-index by one component or by a collection of accepted values
 * for it.
 */
package ru.g4.utils;

import java.util.Collection;

/**
 * Тройной индекс (индекс по трем параметрам)
 * 
 */
public interface ITriplesIndex<U,V,P> extends Collection<Triple<U, V, P>> {

	public boolean add(U key1, V key2, P index);

	public boolean contains(U key1, V key2, P index);

	public boolean remove(U correspondent1, V correspondent2, P index);

	public void clear();
	
	
	public ITriplesIndex<U,V,P> filterFirst(U correspondent1);
	public ITriplesIndex<U,V,P> filterFirstAll(Collection<? extends U> correspondents1);
	
	public ITriplesIndex<U,V,P> filterSecond(V correspondent2);
	public ITriplesIndex<U,V,P> filterSecondAll(Collection<? extends V> correspondents2);

	public ITriplesIndex<U,V,P> filterLast(P index);
	public ITriplesIndex<U,V,P> filterLastAll(Collection<? extends P> indexs);
	
	
}
