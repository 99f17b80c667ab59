/*
 * Keeps triples in insertion order as a plain ArrayList, with duplicates allowed, and answers
 * queries by scanning. Each filter walks every element, copies the triples whose chosen position
 * matches into a fresh TriplesIndexes and returns it, leaving this list unchanged. Because each
 * result is the same type, filters can be chained to narrow a selection step by step. The
 * three-argument add, contains and remove wrap their values in a new Triple and pass it to the
 * list methods, so matching there depends on Triple's equality.
 */
package ru.g4.utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

/**
 * Список троек с фильтрацией по каждому из трех значений.
 */
public class TriplesIndexes<U, V, P>
    extends ArrayList<Triple<U, V, P>>
    implements ITriplesIndex<U, V, P>
{
    private static final long serialVersionUID = -3120614916089241806L;

    public TriplesIndexes()
    {
        super();
    }

    public TriplesIndexes(Collection<? extends Triple<U, V, P>> c)
    {
        super(c);
    }

    @Override
    public ITriplesIndex<U, V, P> filterFirst(U first)
    {
        // Matching calls equals on the stored value, so a triple whose first value is null throws
        // NullPointerException here, while a null argument just matches nothing. When nothing
        // matches, the result is an empty list, never null.
        TriplesIndexes<U, V, P> filtred = new TriplesIndexes<>();
        for (Triple<U, V, P> t : this) {
            if (t.getFirst().equals(first)) {
                filtred.add(t);
            }
        }
        return filtred;
    }

    @Override
    public ITriplesIndex<U, V, P> filterFirstAll(Collection<? extends U> firsts)
    {
        // Membership is decided by the given collection's contains, so a HashSet of keys scans
        // faster than a list for large inputs. An empty collection yields an empty result.
        TriplesIndexes<U, V, P> filtred = new TriplesIndexes<>();
        for (Triple<U, V, P> t : this) {
            if (firsts.contains(t.getFirst())) {
                filtred.add(t);
            }
        }
        return filtred;
    }

    @Override
    public ITriplesIndex<U, V, P> filterSecond(V second)
    {
        TriplesIndexes<U, V, P> filtred = new TriplesIndexes<>();
        for (Triple<U, V, P> t : this) {
            if (t.getSecond().equals(second)) {
                filtred.add(t);
            }
        }
        return filtred;
    }

    @Override
    public ITriplesIndex<U, V, P> filterSecondAll(Collection<? extends V> seconds)
    {
        TriplesIndexes<U, V, P> filtred = new TriplesIndexes<>();
        for (Triple<U, V, P> t : this) {
            if (seconds.contains(t.getSecond())) {
                filtred.add(t);
            }
        }
        return filtred;
    }

    @Override
    public ITriplesIndex<U, V, P> filterLast(P last)
    {
        TriplesIndexes<U, V, P> filtred = new TriplesIndexes<>();
        for (Triple<U, V, P> t : this) {
            if (t.getLast().equals(last)) {
                filtred.add(t);
            }
        }
        return filtred;
    }

    @Override
    public ITriplesIndex<U, V, P> filterLastAll(Collection<? extends P> lasts)
    {
        TriplesIndexes<U, V, P> filtred = new TriplesIndexes<>();
        for (Triple<U, V, P> t : this) {
            if (lasts.contains(t.getLast())) {
                filtred.add(t);
            }
        }
        return filtred;
    }

    @Override
    public boolean add(U f, V s, P l)
    {
        return add(new Triple<U, V, P>(f, s, l));
    }

    @Override
    public boolean contains(U f, V s, P l)
    {
        return contains(new Triple<U, V, P>(f, s, l));
    }

    @Override
    public boolean remove(U f, V s, P l)
    {
        return remove(new Triple<U, V, P>(f, s, l));
    }

    public static void main(String[] args)
    {
        TriplesIndexes<String, Integer, Boolean> ts =
            new TriplesIndexes<String, Integer, Boolean>();

        ts.add("q", 1, true);
        ts.add("q", 2, true);
        ts.add("q", 2, false);
        ts.add("w", 1, false);
        ts.add("e", 1, false);
        ts.add("e", 2, true);
        System.out.println(ts);
        System.out.println(ts.filterSecond(1));
        // Chaining works because each filter returns a new index: of the six triples,
        // filterSecond(1) keeps three, and filterLast(false) narrows them to ("w",1,false) and
        // ("e",1,false).
        System.out.println(ts.filterSecond(1).filterLast(false));
        // No triple has "f" as its first value, so this prints an empty list.
        System.out.println(ts.filterFirst("f"));
        System.out.println(ts.filterFirstAll(Arrays.asList("w", "e")));
        System.out.println(ts.filterFirstAll(Arrays.asList("w", "e"))
            .contains("w", 1, false));
    }
}
