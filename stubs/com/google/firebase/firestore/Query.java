// Stand-in for Firestore's Query over the in-memory store: filters, ordering, a start after a
// document, and a limit, applied when get() runs.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseObjects;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Predicate;

public class Query {
    public enum Direction {ASCENDING, DESCENDING}

    final FirebaseFirestore store;
    final String collectionPath;
    private final List<Predicate<Map<String, Object>>> filters = new ArrayList<>();
    private final List<String> orderFields = new ArrayList<>();
    private final List<Direction> orderDirections = new ArrayList<>();
    private DocumentSnapshot startAfter;
    private long limit = -1;

    Query(FirebaseFirestore store, String collectionPath) {
        this.store = store;
        this.collectionPath = collectionPath;
    }

    private Query copy() {
        Query query = new Query(store, collectionPath);
        query.filters.addAll(filters);
        query.orderFields.addAll(orderFields);
        query.orderDirections.addAll(orderDirections);
        query.startAfter = startAfter;
        query.limit = limit;
        return query;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    static int compare(Object a, Object b) {
        if (a == null || b == null) {
            return a == b ? 0 : a == null ? -1 : 1;
        }
        if (a instanceof Number && b instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        if (a instanceof Comparable && a.getClass() == b.getClass()) {
            return ((Comparable) a).compareTo(b);
        }
        // Mixed types rank by class name here; Firestore uses a fixed type order (null, booleans,
        // numbers, then others).
        return a.getClass().getName().compareTo(b.getClass().getName());
    }

    private static boolean same(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) {
            return ((Number) a).doubleValue() == ((Number) b).doubleValue();
        }
        return Objects.equals(a, b);
    }

    public Query whereEqualTo(final String field, Object value) {
        final Object wanted = FirebaseObjects.toValue(value);
        Query query = copy();
        query.filters.add(data -> data.containsKey(field) && same(data.get(field), wanted));
        return query;
    }

    public Query whereGreaterThan(final String field, Object value) {
        final Object bound = FirebaseObjects.toValue(value);
        Query query = copy();
        // Firestore also orders by this field and rejects a different first orderBy; this stub
        // does neither.
        query.filters.add(data -> data.get(field) != null && comparable(data.get(field), bound) && compare(data.get(field), bound) > 0);
        return query;
    }

    public Query whereLessThan(final String field, Object value) {
        final Object bound = FirebaseObjects.toValue(value);
        Query query = copy();
        query.filters.add(data -> data.get(field) != null && comparable(data.get(field), bound) && compare(data.get(field), bound) < 0);
        return query;
    }

    private static boolean comparable(Object a, Object b) {
        return (a instanceof Number && b instanceof Number) || (a != null && b != null && a.getClass() == b.getClass());
    }

    public Query orderBy(String field) {
        return orderBy(field, Direction.ASCENDING);
    }

    /** As in Firestore, ordering by a field leaves out the documents that lack it. */
    public Query orderBy(final String field, Direction direction) {
        Query query = copy();
        query.orderFields.add(field);
        query.orderDirections.add(direction);
        query.filters.add(data -> data.containsKey(field));
        return query;
    }

    public Query startAfter(DocumentSnapshot snapshot) {
        Query query = copy();
        query.startAfter = snapshot;
        return query;
    }

    public Query limit(long limit) {
        Query query = copy();
        // Firestore throws unless limit is positive; here below zero means no limit.
        query.limit = limit;
        return query;
    }

    private int order(DocumentSnapshot a, DocumentSnapshot b) {
        for (int i = 0; i < orderFields.size(); i++) {
            int c = compare(a.get(orderFields.get(i)), b.get(orderFields.get(i)));
            if (c != 0) {
                return orderDirections.get(i) == Direction.DESCENDING ? -c : c;
            }
        }
        // Ties always go by ascending path here; Firestore follows the last orderBy's direction.
        return a.getReference().getPath().compareTo(b.getReference().getPath());
    }

    /**
     * Runs on the caller's thread and returns a finished Task, unlike Firestore's asynchronous
     * query.
     */
    public Task<QuerySnapshot> get() {
        List<QueryDocumentSnapshot> found = new ArrayList<>();
        synchronized (store) {
            String prefix = collectionPath + "/";
            for (Map.Entry<String, Map<String, Object>> entry : store.documents.entrySet()) {
                String path = entry.getKey();
                if (!path.startsWith(prefix) || path.indexOf('/', prefix.length()) >= 0) {
                    continue;
                }
                boolean keep = true;
                for (Predicate<Map<String, Object>> filter : filters) {
                    keep &= filter.test(entry.getValue());
                }
                if (keep) {
                    found.add(new QueryDocumentSnapshot(new DocumentReference(store, path), new java.util.LinkedHashMap<>(entry.getValue())));
                }
            }
        }
        found.sort(this::order);
        if (startAfter != null) {
            List<QueryDocumentSnapshot> after = new ArrayList<>();
            for (QueryDocumentSnapshot document : found) {
                if (order(document, startAfter) > 0) {
                    after.add(document);
                }
            }
            found = after;
        }
        if (limit >= 0 && found.size() > limit) {
            found = new ArrayList<>(found.subList(0, (int) limit));
        }
        return Tasks.forResult(new QuerySnapshot(found));
    }
}
