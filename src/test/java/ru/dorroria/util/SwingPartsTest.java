/*
 * Checks JXRootWindow and ProgressLabel. The root installs a child drop filter that keeps an
 * AloneView out of a tab window already holding other views. It also answers whether a window or
 * component lies inside it, and it freezes the layout by turning dragging off. Closing a tab
 * window stops at the first view whose listener aborts, and views closed before that stay closed.
 * ProgressLabel paints its share of the width in gray over a lighter background.
 */
package ru.dorroria.util;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Point;
import java.awt.image.BufferedImage;

import javax.swing.JLabel;

import net.infonode.docking.DockingWindow;
import net.infonode.docking.DockingWindowAdapter;
import net.infonode.docking.OperationAbortedException;
import net.infonode.docking.TabWindow;
import net.infonode.docking.View;
import net.infonode.docking.drop.ChildDropInfo;
import net.infonode.docking.drop.DropFilter;

import org.junit.jupiter.api.Test;

class SwingPartsTest {

    @Test
    void rootWindowKeepsAloneViewsAloneAndFreezes() {
        JXRootWindow root = new JXRootWindow(null);
        View plain = new View("plain", null, new JLabel("plain"));
        TabWindow tabs = new TabWindow(new DockingWindow[] {plain});
        root.setWindow(tabs);
        JXRootWindow.AloneView alone = new JXRootWindow.AloneView("alone", null, new JLabel("alone"));
        View other = new View("other", null, new JLabel("other"));

        // The filter is read from the root's own properties, where the root installed it.
        DropFilter filter = root.getRootWindowProperties().getDockingWindowProperties().getDropFilterProperties().getChildDropFilter();
        // An AloneView may not join tabs, which already holds plain, while an ordinary view may.
        // An empty tab window takes the AloneView.
        assertFalse(filter.acceptDrop(new ChildDropInfo(alone, tabs, new Point(), alone)));
        assertTrue(filter.acceptDrop(new ChildDropInfo(other, tabs, new Point(), other)));
        assertTrue(filter.acceptDrop(new ChildDropInfo(alone, new TabWindow(), new Point(), alone)));

        assertTrue(root.isChild(plain));
        // isChild also accepts a component shown inside one of the root's views.
        assertTrue(root.isChild(plain.getComponent()));
        assertFalse(root.isChild(other));
        assertSame(root, JXRootWindow.getTopLevelWindowParent(plain));
        assertFalse(JXRootWindow.isAtFloatingWindow(plain));

        // Freezing turns drag off in the root's window properties, and unfreezing turns it back
        // on.
        root.freezeLayout(true);
        assertFalse(root.getRootWindowProperties().getDockingWindowProperties().getDragEnabled());
        root.freezeLayout(false);
        assertTrue(root.getRootWindowProperties().getDockingWindowProperties().getDragEnabled());
    }

    @Test
    void closingAContainerAbortsWhenAViewRefuses() {
        JXRootWindow root = new JXRootWindow(null);
        View willing = new View("willing", null, new JLabel());
        View refusing = new View("refusing", null, new JLabel());
        refusing.addListener(new DockingWindowAdapter() {
            @Override
            public void windowClosing(DockingWindow window) throws OperationAbortedException {
                // Only the refusing view aborts its close.
                if (window == refusing)
                    throw new OperationAbortedException("no");
            }
        });
        TabWindow tabs = new TabWindow(new DockingWindow[] {willing, refusing});
        root.setWindow(tabs);

        // The abort reaches the caller of closeWithAbort.
        assertThrows(OperationAbortedException.class, tabs::closeWithAbort);
        assertTrue(root.isChild(refusing));
        // willing comes first in the tab window and is closed before refusing aborts, and that
        // close is not undone.
        assertFalse(root.isChild(willing));
    }

    @Test
    void progressLabelPaintsItsShare() {
        ProgressLabel label = new ProgressLabel();
        label.setSize(200, 20);
        label.setProgress(25);
        BufferedImage image = new BufferedImage(200, 20, BufferedImage.TYPE_INT_RGB);
        label.paint(image.getGraphics());
        // 25 percent of 200 pixels is 50, so column 49 is gray and column 51 shows the light
        // background.
        assertEquals(Color.GRAY.getRGB(), image.getRGB(49, 2));
        assertEquals(new Color(214, 214, 214).getRGB(), image.getRGB(51, 2));
    }
}
