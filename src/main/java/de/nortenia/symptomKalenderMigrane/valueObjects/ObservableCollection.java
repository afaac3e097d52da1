/*
 * An ArrayList that notifies its listeners from two overrides only: add(E) reports each added
 * object, and remove(int) reports each removed one. Other ArrayList changes, such as
 * remove(Object), addAll or clear, notify no one. push, pop and peek treat the end of the list as
 * the top of a stack, which is how MainActivity and the handlers use the opened containers.
 */
package de.nortenia.symptomKalenderMigrane.valueObjects;

import java.util.ArrayList;

/**
 * A list that tells its listeners of each added object and of each object removed by index, and
 * that serves as a stack through push, pop and peek.
 */
public class ObservableCollection<E> extends ArrayList<E> {
    public interface Listener {
        void observableCollectionDidAddObject(ObservableCollection<Object> collection, Object object);

        default void observableCollectionDidRemoveObject(ObservableCollection<Object> collection, Object object) {
        }
    }

    private final ArrayList<Listener> _listeners = new ArrayList<>();

    public void addListener(Listener listener) {
        _listeners.add(listener);
    }

    /**
     * The Listener methods take ObservableCollection<Object>, so this unchecked cast lets a
     * collection of any element type pass itself. Listeners compare it by reference, as
     * RequestHandler does.
     */
    @SuppressWarnings("unchecked")
    private ObservableCollection<Object> self() {
        return (ObservableCollection<Object>) this;
    }

    @Override
    public boolean add(E object) {
        super.add(object);
        // The listeners are copied, so a listener may add listeners during the notice without a
        // ConcurrentModificationException.
        for (Listener listener : new ArrayList<>(_listeners)) {
            listener.observableCollectionDidAddObject(self(), object);
        }
        // Listeners hear of the object only after it is in the list.
        return true;
    }

    @Override
    public E remove(int index) {
        E object = super.remove(index);
        for (Listener listener : new ArrayList<>(_listeners)) {
            listener.observableCollectionDidRemoveObject(self(), object);
        }
        return object;
    }

    public void push(E object) {
        add(object);
    }

    public E pop() {
        // On an empty list, the index is -1 and ArrayList throws IndexOutOfBoundsException;
        // onBackPressed checks the size before popping.
        return remove(size() - 1);
    }

    public E peek() {
        // Unlike pop, peek returns null on an empty list.
        return isEmpty() ? null : get(size() - 1);
    }
}
