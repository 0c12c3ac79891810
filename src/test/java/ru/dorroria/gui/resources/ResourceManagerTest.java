/*
 * Reads every public field of ResourceManager except DEFAULT_ICON through reflection as a static
 * ImageIcon, and requires each to be loaded rather than the default icon. Fields whose names end
 * in _24 must be 24 pixels square and all others 16, and exactly 65 such fields must exist.
 */
package ru.dorroria.gui.resources;

import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Field;

import javax.swing.ImageIcon;

import org.junit.jupiter.api.Test;

class ResourceManagerTest {

    @Test
    void everyIconIsLoadedFromTheClassPath() throws Exception {
        int count = 0;
        for (Field field : ResourceManager.class.getFields()) {
            if (field.getName().equals("DEFAULT_ICON"))
                continue;
            ImageIcon icon = (ImageIcon) field.get(null);
            assertNotNull(icon, field.getName());
            assertNotSame(ResourceManager.DEFAULT_ICON, icon, field.getName());
            int size = field.getName().endsWith("_24") ? 24 : 16;
            assertEquals(size, icon.getIconWidth(), field.getName());
            assertEquals(size, icon.getIconHeight(), field.getName());
            count++;
        }
        assertEquals(65, count);
    }
}
