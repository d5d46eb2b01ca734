package imaging;

import java.lang.reflect.Member;
import java.util.ArrayList;

/**
 * Builds the accessor of a type for the template engine. It stands in for a generator of
 * compiled accessors: the accessor it gives calls the members by reflection. When members are
 * collected through a builder, each gets an id and the builder keeps the member under it.
 */
final class ProxyBuilder
{
    private ArrayList members = new ArrayList();

    static MemberInvoker createProxy(Class type)
    {
        return new ReflectBinding(type);
    }

    Object nextId()
    {
        // The id is the current member count, so ids run 0, 1, 2 only if each is used before the
        // next is taken.
        return Integer.valueOf(members.size());
    }

    void dispatchBinding(MemberCandidate candidate, Object id, Member member)
    {
        // Inserts at the id's index; an id above the member count throws
        // IndexOutOfBoundsException.
        members.add(((Integer) id).intValue(), member);
    }
}
