/*
 * Checks the node filters used to search the dictionary, the wildcard matcher, and the list of
 * library types a dictionary builds from its library chapters. The name and description filters
 * take NodeData and throw UnsupportedOperationException for anything else. The wildcard takes
 * strings and throws IllegalArgumentException for anything else.
 */
package ru.dorroria.util;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import ru.dorroria.dict.Dicts;
import ru.dorroria.dict.DtBaseDictionary;
import ru.dorroria.dict.DtChapter;
import ru.dorroria.dict.DtModuleGist;
import ru.dorroria.dict.NodeData;

class FiltersTest {

    @Test
    void libraryTypesComeSortedFromTheLibraryChapter() throws Exception {
        DtBaseDictionary dict = Dicts.dictionary();
        Dicts.chapter(dict, "C1", "Filters");
        DtChapter libraries = Dicts.chapter(dict, "L", "Libraries");
        libraries.setLibrary(true);
        dict.addModule(new DtModuleGist("LIBXY", "", false, "Velocities"), libraries);
        dict.addModule(new DtModuleGist("LIBAB", "", false, "Statics"), libraries);

        // Only modules of the chapter marked as a library count. Their ids lose the LIB prefix and
        // come sorted, so XY, added first, ends up after AB.
        List<NodeData> types = dict.getLibrariesTypes();
        assertEquals(List.of("AB", "XY"), types.stream().map(NodeData::getId).collect(Collectors.toList()));
        assertEquals("Statics", types.get(0).getShortDescription());
    }

    @Test
    void filtersAcceptAndRefuseAsTheyState() throws Exception {
        NodeData node = new NodeData("AB", "Static corrections");
        // Matching ignores case. A null pattern accepts every node, but a null node is refused.
        assertTrue(new NameMatchFilter("ab").filter(node));
        assertFalse(new NameMatchFilter("x").filter(node));
        assertTrue(new NameMatchFilter(null).filter(node));
        assertFalse(new NameMatchFilter("ab").filter(null));
        assertThrows(UnsupportedOperationException.class, () -> new NameMatchFilter("ab").filter("AB"));

        assertTrue(new ShortDescriptionMatchFilter("STATIC").filter(node));
        assertFalse(new ShortDescriptionMatchFilter("velocity").filter(node));
        // Even an empty pattern refuses a chapter.
        assertFalse(new ShortDescriptionMatchFilter("").filter(new DtChapter("C", "C")));

        // Both parts must match: a miss on the name or on the description refuses the node.
        assertTrue(new NameAndContentMatchFilter("a", "corr").filter(node));
        assertFalse(new NameAndContentMatchFilter("a", "velocity").filter(node));
        assertFalse(new NameAndContentMatchFilter("x", "corr").filter(node));
        assertThrows(UnsupportedOperationException.class, () -> new NameAndContentMatchFilter("a", "b").filter(1));
    }

    @Test
    void wildcardMatchesWholeWords() {
        // A star matches any run of characters, empty included, and a question mark matches
        // exactly one. The pattern must cover the whole text, so axxb fails because ? finds
        // nothing after b.
        assertTrue(new SomeWildcard("a*b?").filter("axxbc"));
        assertTrue(new SomeWildcard("a*b?").filter("abc"));
        assertFalse(new SomeWildcard("a*b?").filter("axxb"));
        assertTrue(new SomeWildcard("*").filter(""));
        // A backslash makes the star literal.
        assertTrue(new SomeWildcard("a\\*b").filter("a*b"));
        assertFalse(new SomeWildcard("a\\*b").filter("axb"));
        assertFalse(new SomeWildcard("?").filter("ab"));
        assertThrows(IllegalArgumentException.class, () -> new SomeWildcard("*").filter(1));
    }
}
