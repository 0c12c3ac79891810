/*
 * Checks how DictionaryUtils fills in new drawing objects of a dictionary module, and how a module
 * keeps its group list in step with its options. The first test builds a module through Dicts and
 * gives a group, a value, an auxiliary buffer and a menu their defaults. It attaches some of these
 * objects itself, so that later names and ids are counted from what the tree already holds. The
 * second test inserts and removes options and follows the module's group list.
 */
package ru.dorroria.util;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Rectangle;
import java.util.List;

import org.junit.jupiter.api.Test;

import ru.dorroria.dict.Dicts;
import ru.dorroria.dict.DtBaseDictionary;
import ru.dorroria.dict.DtGroup;
import ru.dorroria.dict.DtModule;
import ru.dorroria.dict.DtOption;
import ru.dorroria.dict.DtParAuxBuffer;
import ru.dorroria.dict.DtParMenu;
import ru.dorroria.dict.DtParValue;
import ru.dorroria.dict.IdGenerator;

class DictionaryUtilsTest {

    @Test
    void newObjectsGetTheirTypesDefaults() throws Exception {
        DtBaseDictionary dict = Dicts.dictionary();
        // The new module starts with one option and one group, which the test treats as its top
        // group.
        DtModule module = Dicts.module(dict, Dicts.chapter(dict, "C1", "Filters"), "FILT1");
        DtOption option = module.getOptions().get(0);
        DtGroup top = module.getOptionGroups().get(0);

        DtGroup group = new DtGroup();
        // With a null parent the group gets the first free Group name and a 786 by 200 rectangle
        // at the origin. Its id is the module id, a dot and a number, and it has one code with an
        // empty value.
        DictionaryUtils.setDefaultDrawObject(group, module, option, null);
        assertEquals("Group1", group.getName());
        assertEquals(new Rectangle(0, 0, 786, 200), group.getRectangle());
        assertEquals("FILT1.2", group.getId());
        assertEquals(1, group.getCodes().size());
        assertEquals("", group.getCodes().get(0).getValue());
        // Adding the group to the option puts it after top in the module's group list, and from
        // then on the next default name is Group2.
        option.add(group);
        assertEquals(List.of(top, group), module.getOptionGroups());
        assertEquals("Group2", DictionaryUtils.getDefaultName(module, "Group"));

        DtParValue value = new DtParValue();
        DictionaryUtils.setDefaultDrawObject(value, module, option, top);
        assertEquals("Value1", value.getName());
        assertEquals(DtParValue.ValueType.INTEGER, value.getType());
        assertEquals(new Rectangle(140, 3, 77, 21), value.getSmallRectangle());
        assertEquals(new Rectangle(0, 0, 250, 30), value.getRectangle());

        // This constructor hangs an output buffer numbered 1 under top, so the default buffer
        // below takes number 2, and both its name and its default code carry that number.
        new DtParAuxBuffer(top, "FILT1_B", new Rectangle(), new Rectangle(), DtParAuxBuffer.BufferType.OUTPUT, (byte) 1);
        DtParAuxBuffer buffer = new DtParAuxBuffer();
        DictionaryUtils.setDefaultDrawObject(buffer, module, option, top);
        assertEquals(2, buffer.getNumber());
        assertEquals("Auxiliary output buffer #2 / OS2", buffer.getName());
        assertEquals("OS2=#,", buffer.getCodes().get(0).getValue());
        assertTrue(buffer.getCodes().get(0).isDefault());

        DtParMenu menu = new DtParMenu();
        DictionaryUtils.setDefaultDrawObject(menu, module, option, top);
        assertEquals("Menu1", menu.getName());
        assertEquals("MI.1", menu.getDefaultValue());
        assertSame(menu.getItems().get(0), menu.getDefaultItem());
        // The test links the menu both ways, into the group's children and through its parent,
        // before the id and parent lookups below.
        top.getChildren().add(menu);
        menu.setParent(top);
        // With MI.1 already in the tree, both the module-wide search and the search over the
        // menu's own items give MI.2.
        assertEquals("MI.2", DictionaryUtils.getDefaultId(module, "MI."));
        assertEquals("MI.2", DictionaryUtils.getDefaultMIId(menu.getItems(), "MI."));

        // An item's top group is reached through its menu.
        assertSame(top, DictionaryUtils.getTopGroupOf(menu.getItems().get(0)));
        assertEquals("Menu", DictionaryUtils.getTypeOfDtObject(menu));
        assertEquals("AuxBuffer", DictionaryUtils.getTypeOfDtObject(buffer));
        assertEquals(List.of(option), DictionaryUtils.getOptionsWithDefiniteDrawObject(menu));

        String oldItem = menu.getItems().get(0).getId();
        // setIds gives the items fresh ids and moves the menu's default value along, so it still
        // names the first item.
        DictionaryUtils.setIds(module, menu);
        assertNotEquals(oldItem, menu.getItems().get(0).getId());
        assertEquals(menu.getItems().get(0).getId(), menu.getDefaultValue());
        assertTrue(IdGenerator.getUniqueID(module).startsWith("FILT1."));
    }

    @Test
    void optionsComeAndGoWithTheirGroups() throws Exception {
        DtBaseDictionary dict = Dicts.dictionary();
        DtModule module = Dicts.module(dict, Dicts.chapter(dict, "C1", "Filters"), "FILT1");
        DtOption first = module.getOptions().get(0);
        DtOption second = new DtOption();
        // Inserting at index 0 renumbers by position: the new option takes FILT1.1 and the old one
        // moves to FILT1.2.
        module.addOption(0, second);
        assertEquals("FILT1.1", second.getId());
        assertEquals("FILT1.2", first.getId());
        assertSame(module, second.getModule());

        DtGroup shared = module.getOptionGroups().get(0);
        second.add(shared);
        // A group stays in the module while any option still holds it; removing the last holder
        // drops the group and clears that option's module.
        module.removeOption(first);
        assertEquals(List.of(shared), module.getOptionGroups());
        module.removeOption(second);
        assertEquals(List.of(), module.getOptionGroups());
        assertNull(second.getModule());

        // Once the option is detached, adding and removing its group leaves the module's list
        // untouched.
        DtGroup extra = new DtGroup(module, "X", null, new Rectangle());
        second.add(extra);
        second.remove(extra);
        assertFalse(module.getOptionGroups().contains(extra));
    }
}
