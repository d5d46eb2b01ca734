/*
 * A value key for a class member made of access flags, owner, name and descriptor. equals compares
 * all four and hashCode is built from the same four, so equal signatures hash alike.
 */
package imaging;

public final class MemberSignature {

    public MemberSignature(int access, String owner, String name, String descriptor) {
        this.access = access;
        this.owner = owner;
        this.name = name;
        this.descriptor = descriptor;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        } else {
            if (!(o instanceof MemberSignature))
                return false;
            MemberSignature other = (MemberSignature) o;
            // A null owner, name or descriptor makes equals or hashCode throw
            // NullPointerException.
            return access == other.access && owner.equals(other.owner) && name.equals(other.name) && descriptor.equals(other.descriptor);
        }
    }

    @Override
    public int hashCode() {
        return access + owner.hashCode() * name.hashCode() * descriptor.hashCode();
    }

    @Override
    public String toString() {
        // For example, owner "Foo", name "run", descriptor "()V" and access 1 give "Foo.run()V
        // (1)".
        return owner + '.' + name + descriptor + " (" + access + ')';
    }

    final int access;
    final String owner;
    final String name;
    final String descriptor;
}
