/*
 * Builds the application's shared icon set once, when the class is initialized. Each public
 * constant is read through getIcon from the /icons/ folder at the classpath root, and
 * createDefaultIcon draws a fallback image in memory. DEFAULT_ICON must stay the first field: Java
 * runs static initializers in declaration order, and getIcon returns DEFAULT_ICON on failure, so
 * placed any later a failed load would yield null. No field is reassigned after initialization.
 */
package ru.dorroria.gui.resources;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;

public class ResourceManager
{
	//------------------------------------------------------------------------
	//
	//	Fields
	//
	//------------------------------------------------------------------------

	public static final ImageIcon	DEFAULT_ICON			= createDefaultIcon();

	//	Buttons:
     
	public	static final ImageIcon	WARNING_ICON_12 	= getIcon("warning11.png");
	/**
	 * Like every constant here, a failed load is logged to standard error and replaced by
	 * DEFAULT_ICON, so none of these fields is null. A renamed resource file that is not updated
	 * here shows up only as the red cross at runtime.
	 */
	public	static final ImageIcon	ERROR_ICON 			= getIcon("error.png");
     
	public	static final ImageIcon	TANGO_ARGUMENT		= getIcon("tango_arg.png");
	public	static final ImageIcon	TANGO_MODULE		= getIcon("tango_mod.png");
	public	static final ImageIcon	TANGO_OPTION		= getIcon("tango_opt.png");
	public	static final ImageIcon	TANGO_PARAMETERSET	= getIcon("tango_ps.png");
	public	static final ImageIcon	TANGO_PROCEDURE		= getIcon("tango_proc.png");
	public	static final ImageIcon	TANGO_TABLE			= getIcon("tango_tab.png");

	/**
	 * These are plain file names; getIcon adds the /icons/ prefix itself.
	 */
	public	static final ImageIcon	UP_ICON_16 			= getIcon("up16.png");
	public	static final ImageIcon	DOWN_ICON_16 		= getIcon("down16.png");
	public	static final ImageIcon	ADD_ICON_16	 		= getIcon("add16.png");
	public	static final ImageIcon	ARROW_ICON_16 		= getIcon("arrow16.png");
	public	static final ImageIcon	ATTACH_ICON_16 		= getIcon("attach16.png");
	public	static final ImageIcon	BALL_ICON_16 		= getIcon("ball16.png");
	public	static final ImageIcon	CHECKPOINT_ICON_16	= getIcon("checkpoint16.png");
	public	static final ImageIcon	CANCEL_ICON_16 	= getIcon("cancel16.png");
	public	static final ImageIcon	CLOSE_ICON_16 		= getIcon("close16.png");
	public	static final ImageIcon	COLLAPSE_ICON_16 	= getIcon("collapse16.png");
	public	static final ImageIcon	CONFIG_ICON_16 		= getIcon("config16.png");
	public	static final ImageIcon	COPY_ICON_16 		= getIcon("copy16.png");
	public	static final ImageIcon	CUT_ICON_16 		= getIcon("cut16.png");
	public	static final ImageIcon	DELETE_ICON_16	 	= getIcon("delete16.png");
	public	static final ImageIcon	EXPAND_ICON_16 	= getIcon("expand16.png");
	public	static final ImageIcon	TRASH_ICON_16 		= getIcon("trash_empty_16.png");// Trash empty
	public	static final ImageIcon	DUPLI_ICON_16 		= getIcon("dupli16.png");
	public	static final ImageIcon	UNLINK_ICON_16 		= getIcon("unlink16.png");
	public	static final ImageIcon	REPLACE_ICON_16 	= getIcon("replace16.png");
     
	public	static final ImageIcon	EXIT_ICON_16 		= getIcon("exit16.png");
	public	static final ImageIcon	EXPORT_ICON_16 		= getIcon("export16.png");
	public	static final ImageIcon	FONT_ICON_16 		= getIcon("font16.png");
	public	static final ImageIcon	HELP_ICON_16 		= getIcon("help16.png");
	public	static final ImageIcon	HERE_ICON_24 		= getIcon("here24.png");
     
	public	static final ImageIcon	IMPORT_ICON_16 		= getIcon("import16.png");
     
	public	static final ImageIcon	INHERE_ICON_24 		= getIcon("inhere24.png");
	public	static final ImageIcon	INFORMATION_ICON_16	= getIcon("information16.png");
	public	static final ImageIcon	NEW_ICON_16 		= getIcon("new16.png");
	public	static final ImageIcon	NEW_STAR_ICON_16 	= getIcon("new_star16.png");
	public	static final ImageIcon	NEXT_ICON_16 		= getIcon("next16.png");
	public	static final ImageIcon	OK_ICON_16 			= getIcon("ok16.png");
	public	static final ImageIcon	OPEN_ICON_16 		= getIcon("open16.png");
     
	public	static final ImageIcon	PASTE_ICON_16 		= getIcon("paste16.png");
	public	static final ImageIcon	PATCH_ICON_16 		= getIcon("patch16.png");
	public	static final ImageIcon	PATCH_OBS_16 		= getIcon("patch_obs_16.png");
	public	static final ImageIcon	PATCH_BAD_16 		= getIcon("patch_bad_16.png");
	public	static final ImageIcon	PATCH_OK_16 		= getIcon("patch_ok_16.png");
	public	static final ImageIcon	PATCH_UNKNOWN_16 	= getIcon("patch_unknown_16.png");
     
	public	static final ImageIcon	PROPERTIES_ICON_16 	= getIcon("properties16.png");
	public	static final ImageIcon	RECYCLE_ICON_16 	= getIcon("recycle16.png");
	public	static final ImageIcon	REDO_ICON_16 		= getIcon("redo16.png");
	public	static final ImageIcon	RELOAD_ICON_16 		= getIcon("reload16.png");
	public	static final ImageIcon	REMOVE_ICON_16 		= getIcon("remove16.png");
     
	public	static final ImageIcon	SAVE_ICON_16 		= getIcon("save16.png");
	public	static final ImageIcon	SAVEAS_ICON_16 		= getIcon("saveas16.png");
	public	static final ImageIcon	SUBMIT_ICON_16 		= getIcon("submit16.png");
	public	static final ImageIcon	SUBMITWITH_ICON_16 	= getIcon("submitwith16.png");
	public	static final ImageIcon	SWITCH_ICON_16 		= getIcon("switch16.png");
	public	static final ImageIcon	SWITCHSET_ICON_16 	= getIcon("switchset16.png");
	public	static final ImageIcon	COMPARE_ICON_16 	= getIcon("compare_16.png");
	public	static final ImageIcon	TEXT_ICON_16 		= getIcon("text16.png");
	public	static final ImageIcon	UNDO_ICON_16 		= getIcon("undo16.png");
	public	static final ImageIcon	SEARCH_ICON_16 		= getIcon("search16.png");
	public	static final ImageIcon	RENAME_ICON_16 		= getIcon("rename16.png");
	public	static final ImageIcon	WARNING_ICON_16 	= getIcon("warning16.png");
     
	public	static final ImageIcon	TOGGLE_CASE_ICON_16	= getIcon("chcase16.png");
	public	static final ImageIcon	TEST_PARAMETERS_16	= getIcon("testParams16.png");

	
	//------------------------------------------------------------------------
	//
	//	Private methods
	//
	//------------------------------------------------------------------------
	
	private static ImageIcon getIcon( String fileName )
	{
		// Declared without an initializer; every path either assigns it in the try block or
		// returns, which the compiler requires before the later read.
		ImageIcon icon;
		
		try
		{
			// The leading slash makes getResource resolve from the classpath root rather than this
			// class's package, so "add16.png" is looked up as /icons/add16.png.
			icon = new ImageIcon(
				ResourceManager.class.getResource( "/icons/" + fileName ) );
		}
		catch( Exception e )
		{
			// Any exception while loading, such as a file missing from the classpath, is only
			// logged, and the constant is then DEFAULT_ICON.
			System.err.println( "Cannot load icon from "+
				fileName+": "+e.getMessage() );
			
			return DEFAULT_ICON;
		}
		
		if( icon == null )
		{
			System.err.println( "Cannot load icon from " + fileName + "." );
			return DEFAULT_ICON;
		}
							
		return icon;
	}
	
	/**
	 * Draws a 16 by 16 fallback, a white square with a red X two pixels thick, so a failed icon
	 * stays visible in the UI instead of leaving a blank gap.
	 */
	private static ImageIcon createDefaultIcon()
	{
		int	DEF_SIZE	= 16;
		
		BufferedImage defaultImage =
			new BufferedImage( DEF_SIZE, DEF_SIZE, BufferedImage.TYPE_INT_RGB );
		
		Graphics2D	g	= defaultImage.createGraphics();
		
		// TYPE_INT_RGB has no alpha channel and a new image starts black, so the white background
		// must be painted explicitly.
		g.setColor( Color.WHITE );
		g.fillRect( 0, 0, DEF_SIZE, DEF_SIZE );
		
		g.setColor( Color.RED );

		// The cross is 6 pixels wide and tall, with its top-left corner at (4, 5), so each
		// diagonal runs from x 4 to 10 and from y 5 to 11.
		int	CROSS_SIZE = 6;
		
		int	crossX	= 4;
		int	crossY	= 5;
		
		g.drawLine( crossX, crossY, crossX + CROSS_SIZE, crossY + CROSS_SIZE );
		g.drawLine( crossX, crossY + CROSS_SIZE, crossX + CROSS_SIZE, crossY );
		
		// Repeating both diagonals one pixel to the right thickens each stroke, so the X covers x
		// 4 to 11 and y 5 to 11, roughly centred in the square.
		g.drawLine( crossX + 1, crossY, crossX + CROSS_SIZE + 1, crossY + CROSS_SIZE );
		g.drawLine( crossX + 1, crossY + CROSS_SIZE, crossX + CROSS_SIZE + 1, crossY );
		
		return new ImageIcon( defaultImage );
	}
}
