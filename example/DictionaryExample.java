/*
 * Loads the folder given as the first argument and prints its level, author, date, chapters with
 * their modules, and library types. It then runs check with a listener that gathers and prints
 * errors and prints corrections. If a second argument is given, it exports the table of contents
 * to that path. Only a failed load is caught, and it ends the process with status 1; a missing
 * folder argument ends it with status 2.
 */
import java.util.ArrayList;
import java.util.List;

import ru.dorroria.dict.DictException;
import ru.dorroria.dict.DtBaseDictionary;
import ru.dorroria.dict.DtChapter;
import ru.dorroria.dict.DtErrorCheckEvent;
import ru.dorroria.dict.DtErrorCheckListener;
import ru.dorroria.dict.DtModuleGist;
import ru.dorroria.dict.NodeData;
import ru.dorroria.util.DictionaryUtils;

/**
 * Example caller of the library: loads a dictionary folder read-only, prints its table of
 * contents and library types, checks it, and optionally exports the table of contents to .xls.
 *
 * Usage: DictionaryExample <dictionary folder> [file.xls]
 */
public class DictionaryExample {

    public static void main(String[] args) {
        if (args.length < 1) {
            System.err.println("Usage: DictionaryExample <dictionary folder> [file.xls]");
            System.exit(2);
        }
        DtBaseDictionary dict;
        try {
            dict = DtBaseDictionary.load(args[0], false);
        } catch (DictException e) {
            System.err.println(e.getMessage());
            System.exit(1);
            // System.exit never returns, so this return is never reached; it only lets the
            // compiler treat dict as definitely assigned below.
            return;
        }

        // %tF prints the date as year-month-day, and a null date prints a dash instead of failing
        // in String.format.
        System.out.println("Level " + dict.getLevel() + ", author " + dict.getAuthor()
                + ", date " + (dict.getDate() == null ? "-" : String.format("%tF", dict.getDate())));
        for (DtChapter chapter : dict.getChapters()) {
            System.out.println(chapter.getName());
            for (DtModuleGist module : chapter.getModules())
                System.out.println("  " + module.getModuleID() + "  " + module.getShortDesc());
        }

        // Library types are listed only when the dictionary has a libraries chapter.
        if (dict.getLibrariesChapter() != null) {
            System.out.println("Library types:");
            for (NodeData type : dict.getLibrariesTypes())
                System.out.println("  " + type.getId() + "  " + type.getShortDescription());
        }

        // The listener fills this list. The anonymous class can capture it because the local is
        // effectively final.
        List<DtErrorCheckEvent> errors = new ArrayList<>();
        // check reports through four callbacks. Start and finish are ignored here, and corrections
        // are printed but not counted in the final total.
        dict.check(new DtErrorCheckListener() {
            public void checkStarted(DtErrorCheckEvent event) {
            }

            public void checkFinished(DtErrorCheckEvent event) {
            }

            public void errorFinded(DtErrorCheckEvent event) {
                errors.add(event);
                System.out.println("Error: " + event.getErrorType() + " in " + event.getSource());
            }

            public void correctFinded(DtErrorCheckEvent event) {
                System.out.println("Corrected: " + event.getErrorType() + " in " + event.getSource());
            }
        });
        System.out.println(errors.size() + " error(s) found.");

        if (args.length > 1) {
            DictionaryUtils.exportDictionaryToXLS(dict, args[1]);
            System.out.println("Table of contents written to " + args[1]);
        }
    }
}
