// Stand-in for Realm Java's io.realm.RealmQuery (Realm's native core can't load on the JVM): conditions answered by reflection over the stored objects' fields.
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Deque;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * Conditions on one model class. Conditions in a row must all hold; or() starts an alternative,
 * so AND binds tighter than OR; beginGroup()/endGroup() bracket.
 */
public class RealmQuery<E> {
    private final Realm realm;
    private final Class<E> clazz;
    private final Deque<Group> groups = new ArrayDeque<>();
    private Field sortField;
    private Sort sortOrder = Sort.ASCENDING;
    private long limit = -1;

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
        groups.push(new Group());
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        final Field field = typed(fieldName, Kind.STRING, "String");
        return add(row -> Objects.equals(RealmStore.get(field, row), value));
    }

    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        final Field field = typed(fieldName, Kind.INTEGER, "Integer");
        return add(row -> {
            Object stored = RealmStore.get(field, row);
            return stored == null || value == null ? stored == value : ((Number) stored).longValue() == value.longValue();
        });
    }

    public RealmQuery<E> in(String fieldName, String[] values) {
        if (values == null || values.length == 0) {
            throw new IllegalArgumentException("Non-empty 'values' must be provided.");
        }
        final Field field = typed(fieldName, Kind.STRING, "String");
        final Set<String> wanted = new HashSet<>(Arrays.asList(values));
        return add(row -> wanted.contains((String) RealmStore.get(field, row)));
    }

    /** '*' stands for any run of characters, '?' for one; case counts. */
    public RealmQuery<E> like(String fieldName, String value) {
        final Field field = typed(fieldName, Kind.STRING, "String");
        StringBuilder regex = new StringBuilder();
        for (char c : value.toCharArray()) {
            if (c == '*') {
                regex.append(".*");
            } else if (c == '?') {
                regex.append('.');
            } else {
                regex.append(Pattern.quote(String.valueOf(c)));
            }
        }
        final Pattern pattern = Pattern.compile(regex.toString(), Pattern.DOTALL);
        return add(row -> {
            Object stored = RealmStore.get(field, row);
            return stored != null && pattern.matcher((String) stored).matches();
        });
    }

    public RealmQuery<E> beginGroup() {
        groups.push(new Group());
        return this;
    }

    public RealmQuery<E> endGroup() {
        if (groups.size() < 2) {
            throw new IllegalStateException("endGroup() without a matching beginGroup()");
        }
        Group group = groups.pop();
        return add(group::test);
    }

    public RealmQuery<E> or() {
        Group group = groups.peek();
        if (group.terms.get(group.terms.size() - 1).isEmpty()) {
            throw new IllegalStateException("Missing left-hand side of OR");
        }
        group.terms.add(new ArrayList<>());
        return this;
    }

    public RealmQuery<E> and() {
        return this;
    }

    public RealmQuery<E> sort(String fieldName, Sort sortOrder) {
        Field field = RealmStore.field(clazz, fieldName);
        if (!kindOf(field).sortable) {
            throw new IllegalArgumentException("Field '" + fieldName + "' cannot be sorted on.");
        }
        this.sortField = field;
        this.sortOrder = sortOrder;
        return this;
    }

    public RealmQuery<E> limit(long limit) {
        if (limit < 1) {
            throw new IllegalArgumentException("Only positive numbers above 0 are allowed. Yours was: " + limit);
        }
        this.limit = limit;
        return this;
    }

    /** The matching objects, kept up to date as the Realm changes. */
    public RealmResults<E> findAll() {
        realm.checkOpen();
        if (groups.size() != 1) {
            throw new IllegalStateException("beginGroup() without a matching endGroup()");
        }
        return new RealmResults<>(realm, this, groups.peek().copy());
    }

    public E findFirst() {
        RealmResults<E> results = findAll();
        return results.isEmpty() ? null : results.get(0);
    }

    @SuppressWarnings("unchecked")
    List<E> evaluate(Group where) {
        List<E> rows = new ArrayList<>();
        for (Object row : realm.store().rows(clazz)) {
            if (where.test(row)) {
                rows.add((E) row);
            }
        }
        // The sort field, order and limit are read from this query whenever results are evaluated,
        // not fixed by findAll(), so calling sort() or limit() on the query later reorders or
        // trims RealmResults already returned from it once they are next evaluated; in Realm Java,
        // results keep the ordering and limit they were created with.
        if (sortField != null) {
            final Field field = sortField;
            Comparator<E> order = (a, b) -> compare(RealmStore.get(field, a), RealmStore.get(field, b));
            Collections.sort(rows, sortOrder == Sort.DESCENDING ? order.reversed() : order);
        }
        if (limit > 0 && rows.size() > limit) {
            rows = new ArrayList<>(rows.subList(0, (int) limit));
        }
        return rows;
    }

    /** Nulls first, then by value. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static int compare(Object a, Object b) {
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        if (a instanceof Number && b instanceof Number) {
            if (a instanceof Double || a instanceof Float) {
                return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
            }
            return Long.compare(((Number) a).longValue(), ((Number) b).longValue());
        }
        return ((Comparable) a).compareTo(b);
    }

    private RealmQuery<E> add(Condition condition) {
        Group group = groups.peek();
        group.terms.get(group.terms.size() - 1).add(condition);
        return this;
    }

    private Field typed(String fieldName, Kind expected, String given) {
        Field field = RealmStore.field(clazz, fieldName);
        Kind kind = kindOf(field);
        if (kind != expected) {
            throw new IllegalArgumentException("Field '" + fieldName + "': type mismatch. Was " + given + ", expected " + kind + ".");
        }
        return field;
    }

    private static Kind kindOf(Field field) {
        Class<?> type = field.getType();
        if (type == String.class) {
            return Kind.STRING;
        }
        if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == short.class || type == Short.class || type == byte.class || type == Byte.class) {
            return Kind.INTEGER;
        }
        if (type == boolean.class || type == Boolean.class) {
            return Kind.BOOLEAN;
        }
        if (type == float.class || type == Float.class) {
            return Kind.FLOAT;
        }
        if (type == double.class || type == Double.class) {
            return Kind.DOUBLE;
        }
        if (type == Date.class) {
            return Kind.DATE;
        }
        return Kind.OTHER;
    }

    private enum Kind {
        STRING(true), INTEGER(true), BOOLEAN(true), FLOAT(true), DOUBLE(true), DATE(true), OTHER(false);

        final boolean sortable;

        Kind(boolean sortable) {
            this.sortable = sortable;
        }
    }

    interface Condition {
        boolean test(Object row);
    }

    /** Alternatives (OR) of condition rows (AND). */
    static final class Group {
        final List<List<Condition>> terms = new ArrayList<>();

        Group() {
            terms.add(new ArrayList<>());
        }

        Group copy() {
            Group copy = new Group();
            copy.terms.clear();
            for (List<Condition> term : terms) {
                copy.terms.add(new ArrayList<>(term));
            }
            return copy;
        }

        boolean test(Object row) {
            for (List<Condition> term : terms) {
                boolean all = true;
                for (Condition condition : term) {
                    if (!condition.test(row)) {
                        all = false;
                        break;
                    }
                }
                if (all) {
                    return true;
                }
            }
            return false;
        }
    }
}
