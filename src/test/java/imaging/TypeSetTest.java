package imaging;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.List;

import org.junit.jupiter.api.Test;

/** The types whose static members a report template may use (Processor.getSettings()). */
class TypeSetTest {

    public static class Visible { }

    private static class Hidden { }

    @Test
    void onlyVisibleNonVoidNonGenericNonArrayTypesAreAddedOnce() {
        TypeSet types = new TypeSet();
        types.add(Math.class);
        types.add(Integer.class);
        assertEquals(2, types.size());
        assertThrows(IllegalArgumentException.class, () -> types.add(void.class));
        assertThrows(IllegalArgumentException.class, () -> types.add(Hidden.class));
        // TypeSetTest itself is package-private, so its public nested class is not visible either.
        assertThrows(IllegalArgumentException.class, () -> types.add(Visible.class));
        assertThrows(IllegalArgumentException.class, () -> types.add(List.class));
        assertThrows(IllegalArgumentException.class, () -> types.add(String[].class));
        assertThrows(IllegalArgumentException.class, () -> types.add(Math.class));
        assertEquals(2, types.size());
    }
}
