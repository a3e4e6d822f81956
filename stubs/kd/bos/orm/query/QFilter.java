// Stand-in of the host platform's filter: a condition on a dotted path with nested conditions
// joined left to right, evaluated on loaded objects.
package kd.bos.orm.query;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.stream.Stream;

import kd.bos.dataentity.entity.DynamicObject;

public class QFilter {
    private final String property;
    private final String cp;
    private final Object value;
    private final List<QFilterNest> nests = new ArrayList<>();

    public QFilter(String property, String cp, Object value) {
        this.property = property;
        this.cp = cp.trim().toLowerCase();
        this.value = value;
    }

    public QFilter and(String property, String cp, Object value) {
        return and(new QFilter(property, cp, value));
    }

    public QFilter and(QFilter filter) {
        nests.add(new QFilterNest(true, filter));
        return this;
    }

    public QFilter or(String property, String cp, Object value) {
        return or(new QFilter(property, cp, value));
    }

    public QFilter or(QFilter filter) {
        nests.add(new QFilterNest(false, filter));
        return this;
    }

    public QFilter[] toArray() {
        return new QFilter[]{this};
    }

    public String getProperty() {
        return property;
    }

    public List<QFilterNest> getNests(boolean recursive) {
        List<QFilterNest> list = new ArrayList<>();
        for (QFilterNest nest : nests) {
            list.add(nest);
            if (recursive) {
                list.addAll(nest.filter.getNests(true));
            }
        }
        return list;
    }

    /**
     * In this stub a filter is checked in memory, with numbers compared by value and everything
     * else compared as text, whereas the platform's own filter is turned into a database query.
     */
    public boolean test(DynamicObject object) {
        Object actual = object.pathValue(property);
        boolean result;
        switch (cp) {
            case "=":
                result = same(actual, value);
                break;
            case "!=":
                result = !same(actual, value);
                break;
            case "in":
                result = values().anyMatch(v -> same(actual, v));
                break;
            case "not in":
                result = values().noneMatch(v -> same(actual, v));
                break;
            default:
                throw new IllegalArgumentException(cp);
        }
        for (QFilterNest nest : nests) {
            result = nest.and ? result && nest.filter.test(object) : result || nest.filter.test(object);
        }
        return result;
    }

    public static boolean testAll(DynamicObject object, QFilter[] filters) {
        return filters == null || Arrays.stream(filters).allMatch(f -> f.test(object));
    }

    private Stream<?> values() {
        if (value instanceof Collection) {
            return ((Collection<?>) value).stream();
        }
        return value instanceof Object[] ? Arrays.stream((Object[]) value) : Stream.of(value);
    }

    private static boolean same(Object a, Object b) {
        if (a == null || b == null) {
            return a == b;
        }
        if (a instanceof Number || b instanceof Number) {
            try {
                return new BigDecimal(a.toString().trim()).compareTo(new BigDecimal(b.toString().trim())) == 0;
            } catch (NumberFormatException e) {
                return false;
            }
        }
        return a.toString().equals(b.toString());
    }

    public static class QFilterNest {
        private final boolean and;
        private final QFilter filter;

        QFilterNest(boolean and, QFilter filter) {
            this.and = and;
            this.filter = filter;
        }

        public QFilter getFilter() {
            return filter;
        }
    }
}
