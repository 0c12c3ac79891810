/*
 * A docking root window that applies a classic theme, hides the tab buttons and installs two
 * anonymous helpers. One is a listener that attaches itself to windows added to the root and turns
 * closing a container into closing each of its views. The other is a drop filter that keeps
 * AloneView windows out of shared tab windows. freezeLayout turns the user's layout operations off
 * or on together, and the static helpers walk the window tree to find children, the topmost
 * ancestor or a floating ancestor.
 */
package ru.dorroria.util;

import java.awt.Component;
import java.util.LinkedList;

import javax.swing.Icon;

import net.infonode.docking.DockingWindow;
import net.infonode.docking.DockingWindowAdapter;
import net.infonode.docking.DockingWindowListener;
import net.infonode.docking.FloatingWindow;
import net.infonode.docking.OperationAbortedException;
import net.infonode.docking.RootWindow;
import net.infonode.docking.TabWindow;
import net.infonode.docking.View;
import net.infonode.docking.ViewSerializer;
import net.infonode.docking.drop.DropFilter;
import net.infonode.docking.drop.DropInfo;
import net.infonode.docking.properties.DockingWindowDropFilterProperties;
import net.infonode.docking.properties.RootWindowProperties;
import net.infonode.docking.properties.TabWindowProperties;
import net.infonode.docking.theme.ClassicDockingTheme;
import net.infonode.docking.theme.DockingWindowsTheme;

public class JXRootWindow extends RootWindow
{
  private static final long serialVersionUID = 3156680614845523973L;

  public JXRootWindow(ViewSerializer viewSerializer) {
    super(viewSerializer);

    // Instance field initializers run right after super(), so closer and dropFilter are already
    // set when this body uses them.
    addListener(closer);

    DockingWindowsTheme currentTheme = new ClassicDockingTheme();
    // The theme properties become the fallback for values not set on this root;
    // setRootWindowProperties then sets some of them explicitly.
    getRootWindowProperties().addSuperObject(currentTheme.getRootWindowProperties());
    
    setRootWindowProperties(getRootWindowProperties());
  }
  
  final private DockingWindowListener closer = new DockingWindowAdapter ()
  {
    @Override
    public void windowAdded(DockingWindow addedToWindow, DockingWindow addedWindow)
    {
      // The listener attaches itself to each window added directly to this root.
      if( addedToWindow instanceof JXRootWindow )
        addedWindow.addListener(closer);
    }

    @Override
    public void windowClosing(DockingWindow window) throws OperationAbortedException
    {
      // A single view closes normally; only containers are handled here.
      if( window instanceof View )
        return;
      
      LinkedList<View> views = new LinkedList<View>();
      getChildViews(window, views);
      
      boolean all = true;
      for(View view : views) {
        try {
          // Every view is tried even after one refuses, so the views that allow closing do close;
          // a refusal only clears `all`.
          view.closeWithAbort();
        }
        catch(OperationAbortedException e) {
          all = false;
        }
      }
      
      if (!all)
        throw new OperationAbortedException("Cann't close");
    }
  };
  
  /**
   * Depth-first: views are added in child order, and containers are descended into instead of
   * being added.
   */
  private void getChildViews(DockingWindow window, LinkedList<View> views) {
    int size = window.getChildWindowCount();
    
    for(int i=0; i<size; i++) {
      DockingWindow child = window.getChildWindow(i);
      
      if( child instanceof View )
        views.add( (View) child );
      else 
        getChildViews( child, views );
    }
  }

  /**
   * true disables dragging, minimize, maximize, restore, docking, tab reordering and divider
   * dragging; false enables them all again.
   */
  public void freezeLayout(boolean freeze)
  {
    RootWindowProperties rootWindowProperties = getRootWindowProperties();

    rootWindowProperties.getDockingWindowProperties().setDragEnabled(!freeze);
    rootWindowProperties.getDockingWindowProperties().setMinimizeEnabled(!freeze);
    rootWindowProperties.getDockingWindowProperties().setRestoreEnabled(!freeze);
    rootWindowProperties.getDockingWindowProperties().setMaximizeEnabled(!freeze);
    rootWindowProperties.getDockingWindowProperties().setUndockEnabled(!freeze);
    rootWindowProperties.getDockingWindowProperties().setDockEnabled(!freeze);
    rootWindowProperties.getTabWindowProperties().getTabbedPanelProperties().setTabReorderEnabled(!freeze);
    rootWindowProperties.getSplitWindowProperties().setDividerLocationDragEnabled(!freeze);
  }
  
  public boolean isChild(DockingWindow window) {
    return isChild( this, window );
  }

  public boolean isChild(Component component) {
    return isChild( this, component );
  }

  /**
   * Direct children are checked first, then each child's subtree, so a window is found at any
   * depth below parent; parent itself does not count.
   */
  public static boolean isChild(DockingWindow parent, DockingWindow window) {
    int size = parent.getChildWindowCount();

    for(int i=0; i<size; i++) {
      if( window == parent.getChildWindow(i) )
        return true;
    }

    for(int i=0; i<size; i++) {
      if( isChild( parent.getChildWindow(i), window ) )
        return true;
    }

    return false;

  }

  public static boolean isChild(DockingWindow parent, Component component) {
    if( component instanceof DockingWindow )
      return isChild( parent, (DockingWindow) component );

    int size = parent.getChildWindowCount();

    for(int i=0; i<size; i++) {
      DockingWindow child = parent.getChildWindow(i);

      // A plain component matches when it is the content component of a View.
      if( ( child instanceof View ) && ( component == ( (View) child ).getComponent() ) )
        return true;
    }

    for(int i=0; i<size; i++) {
      if( isChild( parent.getChildWindow(i), component ) )
        return true;
    }

    return false;
  }

  /**
   * Returns the outermost ancestor, or null when the window has no parent.
   */
  public static DockingWindow getTopLevelWindowParent(DockingWindow window) {
    DockingWindow result = null;
    DockingWindow parent = window.getWindowParent();
    
    while( parent != null ) {
      result = parent;
      parent = parent.getWindowParent();
    }
    
    return result;
  }
  
  public static boolean isAtFloatingWindow(DockingWindow window) {
    boolean found = false;
    DockingWindow parent = window;
    
    // For a non-null window, returns true as soon as the window or an ancestor is a
    // FloatingWindow, and false after reaching the top without one.
    while( parent != null ) {
      if( parent == window )
        found = true;
      
      if( parent instanceof FloatingWindow )
        return true;
      
      parent = parent.getWindowParent();
    }
    
    return (!found);
  }

  private void setRootWindowProperties(RootWindowProperties rootWindowProperties) {
    TabWindowProperties tabWindowProperties = rootWindowProperties.getTabWindowProperties();
    
    tabWindowProperties.getCloseButtonProperties().setVisible(false);
    tabWindowProperties.getRestoreButtonProperties().setVisible(false);
    tabWindowProperties.getDockButtonProperties().setVisible(false);
    tabWindowProperties.getUndockButtonProperties().setVisible(false);
    tabWindowProperties.getMaximizeButtonProperties().setVisible(false);
    tabWindowProperties.getMinimizeButtonProperties().setVisible(false);
    
    tabWindowProperties.setRespectChildWindowMinimumSize(true);
    
    DockingWindowDropFilterProperties dockingWindowDropFilterProperties = rootWindowProperties.getDockingWindowProperties().getDropFilterProperties();
    // The same filter guards both inserting a tab and dropping a window in as a child.
    dockingWindowDropFilterProperties.setInsertTabDropFilter(dropFilter);
    dockingWindowDropFilterProperties.setChildDropFilter(dropFilter);
    
    rootWindowProperties.setRecursiveTabsEnabled(false);
  }

  private final DropFilter dropFilter = new DropFilter() 
  {
    @Override
    public boolean acceptDrop(DropInfo dropInfo)
    {
      DockingWindow window = dropInfo.getWindow();
      DockingWindow dropWindow = dropInfo.getDropWindow();
      
      // Drops onto anything other than a tab window are accepted.
      if( !( dropWindow instanceof TabWindow ) ) 
        return true;
    
      // Refused when the dragged window or any window already in the target tab is an AloneView;
      // an empty tab window accepts an AloneView because the loop does not run.
      for(int i=0; i<dropWindow.getChildWindowCount(); i++)
        if( ( dropWindow.getChildWindow(i) instanceof AloneView ) || ( window instanceof AloneView ) )
          return false;
    
      return true;
    }
  };

  /**
   * Behaves as a plain View; the drop filter uses its type to keep it alone in its tab window.
   */
  public static class AloneView extends View 
  {
    private static final long serialVersionUID = -5498397983157504125L;

    public AloneView(String title, Icon picture, Component content) {
      super(title, picture, content);
    }
  }
}
