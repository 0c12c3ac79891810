/*
 * Reads and writes dictionary and module objects as UTF-8 XML files through JAXB, reporting
 * failures both in a Swing error dialog and as a DictException. Saving marshals an object into a
 * string, rewrites help markup to the xhtml prefix, and writes the string with FileUtil.
 * saveDictionary writes the container file first and then, when asked, copies chapter data into
 * each listed module and writes that module back. Loading goes through loadDtObject, which unwraps
 * the JAXB root element; loadDictionary and loadModule then check its type, and loadModule also
 * links the module to its dictionary and chapter.
 */
package ru.dorroria.dict;

import com.xmlmind.util.FileUtil;

import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.util.Arrays;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.stream.FactoryConfigurationError;

import ru.dorroria.util.JAXBIO;
import ru.dorroria.util.JaxBWrapper;

class DtIO {

    /**
     * Loaded once when the class initializes; a key missing from the JobToolkit bundle makes
     * getString throw MissingResourceException instead of showing the intended message.
     */
    private static final ResourceBundle BUNDLE = ResourceBundle.getBundle("JobToolkit");

    /**
     * Static synchronized, like the other private save and load helpers, so they all share the
     * DtIO class lock and never run at the same time.
     */
    private static synchronized void saveDtObject(DtModule mod, String fileName) throws DictException {
        StringWriter sw = new StringWriter();
        try {
            /* Получаем маршаллер - структуру, которая нужна для сериализации  java-классов в XML.*/
            Marshaller marshaller = JAXBIO.getMarshaller(DtBaseDictionary.class.getPackage().getName(), null);
            marshaller.marshal(mod, sw);

            // Each match of Xhelp.regexpB becomes "<xhtml:" and each match of Xhelp.regexpE
            // becomes "</xhtml:", so the tags those patterns match are written with the xhtml
            // prefix.
            String result = sw.toString().trim()
                    .replaceAll(Xhelp.regexpB, "<xhtml:")
                    .replaceAll(Xhelp.regexpE, "</xhtml:");

            // An empty xhelp element is expanded into an xhtml body holding one empty paragraph,
            // so help always has a body element in the saved file.
            result = result.replace("<xhelp/>", "<xhelp><xhtml:body xmlns:xhtml=\"http://www.w3.org/1999/xhtml\"><xhtml:p/></xhtml:body></xhelp>");
            result = result.replace("\\s+\\n", "\\n");

            FileUtil.saveString(result, new File(fileName), "UTF-8");
            sw.flush();
            sw.close();
        } catch (IOException ioe) {
            String message = String.format(DtIO.BUNDLE.getString("NOT_SAVE_DICTIONARY_OBJECT"), fileName) + "\n" + ioe.getMessage();
            JOptionPane.showMessageDialog(null, message, DtIO.BUNDLE.getString("SAVING_ERROR"), JOptionPane.ERROR_MESSAGE);
            throw new DictException(message);
        } catch (JAXBException e) {
            // Unlike the IOException branch, the dialog shows only the bundle text, while the
            // thrown exception also carries the JAXB message.
            String message = DtIO.BUNDLE.getString("DICTIONARY_SAVE_PROBLEM") + "\n";
            JOptionPane.showMessageDialog(null, message, DtIO.BUNDLE.getString("SAVING_ERROR"), JOptionPane.ERROR_MESSAGE);
            throw new DictException(message + e.getMessage());
        } catch (FactoryConfigurationError e) {
            e.printStackTrace();
        }

    }
    
    private static synchronized void saveDtObject(JAXBElement<?> jaxbElement, String fileName) throws DictException 
    {
        StringWriter sw = new StringWriter();
        try {
            /* Получаем маршаллер - структуру, которая нужна для сериализации  java-классов в XML.*/
            Marshaller marshaller = JAXBIO.getMarshaller(DtBaseDictionary.class.getPackage().getName(), null);
            // Marshals the wrapper element, so the root tag name comes from the factory method
            // that built it rather than from the object's class.
            marshaller.marshal(jaxbElement, sw);

            String result = sw.toString().trim()
                    .replaceAll(Xhelp.regexpB, "<xhtml:")
                    .replaceAll(Xhelp.regexpE, "</xhtml:");

            result = result.replace("<xhelp/>", "<xhelp><xhtml:body xmlns:xhtml=\"http://www.w3.org/1999/xhtml\"><xhtml:p/></xhtml:body></xhelp>");
                // Удаляем пустые строки
                String adjusted = result.replaceAll("(?m)^[ \t]*\r?\n", "");                

            // With (?m) the ^ matches at every line start, so any line made only of spaces or tabs
            // is dropped together with its newline, and a CRLF ending is dropped whole; for
            // example "a\n  \nb" becomes "a\nb".
            FileUtil.saveString(adjusted, new File(fileName), "UTF-8");
            sw.flush();
            sw.close();
        } catch (IOException ioe) {
            String message = String.format(DtIO.BUNDLE.getString("NOT_SAVE_DICTIONARY_OBJECT"), fileName) + "\n" + ioe.getMessage();
            JOptionPane.showMessageDialog(null, message, DtIO.BUNDLE.getString("SAVING_ERROR"), JOptionPane.ERROR_MESSAGE);
            throw new DictException(message);
        } catch (JAXBException e) {
            String message = DtIO.BUNDLE.getString("DICTIONARY_SAVE_PROBLEM") + "\n";
            JOptionPane.showMessageDialog(null, message, DtIO.BUNDLE.getString("SAVING_ERROR"), JOptionPane.ERROR_MESSAGE);
            throw new DictException(message + e.getMessage());
        }
    }

    /**
     * The container is saved before any module, so if it fails with DictException no module file
     * is touched.
     */
    static void saveDictionary(DtBaseDictionary dict, String filename, boolean withModules) throws DictException {
        // Тут нужно сохранить основной файл - контейнер для модулей и исходники модулей по отдельности
        saveDtObject (new ObjectFactory().createDict (dict), filename);

        if (withModules) {
            for (DtChapter dtChapter : dict.getChapters()) {
                for (DtModuleGist modGist : dtChapter.getModules()) {
                    DtModule mod = dict.getModule(modGist.getModuleID());
                    // The cast requires each listed module's description to be a
                    // DtNativeDescription; any other type throws ClassCastException.
                    DtNativeDescription desc = (DtNativeDescription) mod.getDescription();
                    desc.setShorthelp(modGist.getShortDesc());
                    mod.setDescription(desc);

                    mod.setCategory (dtChapter.getName());
                    String keyword = modGist.getKeywords();
                    // Splits on bare commas without trimming, so "net, io" gives "net" and " io",
                    // and a string with no comma gives a one-element list.
                    String[] keywords = keyword.split(",");
                    DtKeywordSet kws = new DtKeywordSet();
                    kws.setKeywords(Arrays.asList(keywords));
                    mod.setKeywordset(kws);

                    File moduleFile = new File(mod.getModulePath());
                    // Only a module whose file already exists and is writable is rewritten;
                    // otherwise its updated description, category and keywords stay in memory
                    // only.
                    if (moduleFile.exists() && moduleFile.canWrite()) {
                        saveModule(mod, mod.getModulePath());
                    }
                }
            }
        }
    }

    static void saveModule(DtModule mod, String filename) throws DictException {
        // The path is set after the save returns, so a save that throws DictException leaves the
        // old module path in place.
        saveDtObject (new ObjectFactory().createModul (mod), filename);
        mod.setModulePath (filename);
    }

    private static synchronized Object loadDtObject(String fileName) throws DictException {
        //Чтение файла по имени fileName
        File file = new File(fileName);
        // A missing, non-regular or unreadable file skips parsing and falls through to the plain
        // DictException below, which shows no dialog.
        if (file.exists() && file.isFile() && file.canRead()) {
            //Создаем JAXB конекст для десериализации из XML.
            //Создаем Unmarshaller - структуру, осуществляющую преобразование  XML->Java
            //и производим преобразование
            try {
                JaxBWrapper<Object> wrapper = new JaxBWrapper<>(DtBaseDictionary.class.getPackage().getName());
                // Any failure here, including a root that is not a JAXBElement, lands in the catch
                // below and is reported with the DICTIONARY_LOAD_PROBLEM text.
                JAXBElement<?> descObj = (JAXBElement<?>) wrapper.unmarshallXMLString(file);
                return descObj.getValue();
            } catch (Exception e) {
                System.err.println(fileName);
                e.printStackTrace();
                String message = String.format(DtIO.BUNDLE.getString("DICTIONARY_LOAD_PROBLEM"), fileName);
                JOptionPane.showMessageDialog(null, message, DtIO.BUNDLE.getString("LOADING_ERROR"), JOptionPane.ERROR_MESSAGE);
                throw new DictException(message + "\n" + e.getMessage());
            }
        }
        String message = "Can't read file \"" + fileName + "\" for loading dictionary's object";
        throw new DictException(message);
    }


    static DtBaseDictionary loadDictionary(String fileName) throws DictException {
        Object loaded = loadDtObject(fileName);
        // instanceof also rejects a null value, so an empty root reaches the dialog and the
        // exception.
        if (loaded instanceof DtBaseDictionary) {
            return (DtBaseDictionary) loaded;
        }
        String message = String.format(DtIO.BUNDLE.getString("NO_DICTIONARY_PROBLEM"), fileName);
        JOptionPane.showMessageDialog(null, message, DtIO.BUNDLE.getString("LOADING_ERROR"), JOptionPane.ERROR_MESSAGE);
        throw new DictException(String.format("There is no PVR dictionary in file %s)", fileName));
    }
    
        static DtModule loadModule (String fileName, DtDictionary dict) throws DictException {
        long start = System.currentTimeMillis();
            Object loaded = loadDtObject(fileName);
            if (loaded instanceof DtModule) {
                DtModule module = (DtModule) loaded;
                if (module.getOptions() != null && !module.getOptions ().isEmpty ())
                {
                    if (module.getOptionGroups() != null && !module.getOptionGroups ().isEmpty ())
                    {
                        module.setModulePath(fileName);
                        if (dict != null) {
                            module.setDict(dict);
                            // Берём первую главу, содержащую модуль
                            chapters:
                            for(DtChapter chapter: dict.getChapters()) {
                                for(DtModuleGist moduleGist: chapter.getModules()) {
                                    if(module.getId().equals(moduleGist.getModuleID())) {
                                        module.setChapter(chapter);
                                        break chapters;
                                    }
                                }
                            }
                        }
                    }
                    else {
                        return null;
                    }// OptionsGroups
                } // Options
                else {
                    return null;
                }
                long stop = System.currentTimeMillis()-start;
                // The elapsed milliseconds are divided as a float, so 1500 ms prints as "1.5s".
                System.out.println("Time to load module "+fileName+" : "+(float)(stop)/1000+"s");            
                return module;
            }
            String message = String.format(BUNDLE.getString("NO_MODULE_PROBLEM"), fileName);
            JOptionPane.showMessageDialog(null, message, BUNDLE.getString("LOADING_ERROR"), JOptionPane.ERROR_MESSAGE);
            throw new DictException(String.format("There is no PVR module in file %s", fileName));//TODO Resource bundle
    }

    static DtModule loadModule (String fileName, DtDictionary dict, DtModuleGist modGist) throws DictException {
        long start = System.currentTimeMillis();
            Object loaded = loadDtObject(fileName);
            if (loaded instanceof DtModule) {
                DtModule module = (DtModule) loaded;
                // The name and, after validation, the ID are taken from the gist instead of the
                // file; the name is set even when the method goes on to return null.
                module.setName(null, modGist.getModuleID());
                if (module.getOptions() != null && !module.getOptions ().isEmpty ())
                {
                    if (module.getOptionGroups() != null && !module.getOptionGroups ().isEmpty ())
                    {
                        module.setModulePath(fileName);
                        module.setId(modGist.getModuleID());
                        if (dict != null) {
                            module.setDict(dict);
                            // Берём первую главу, содержащую модуль
                            chapters:
                            for(DtChapter chapter: dict.getChapters()) {
                                for(DtModuleGist moduleGist: chapter.getModules()) {
                                    if(modGist.getModuleID().equals(moduleGist.getModuleID())) {
                                        module.setChapter(chapter);
                                        break chapters;
                                    }
                                }
                            }
                        }
                    }
                    else {
                        return null;
                    }// OptionsGroups
                } // Options
                else {
                    return null;
                }
                long stop = System.currentTimeMillis()-start;
                System.out.println("Time to load module "+fileName+" : "+(float)(stop)/1000+"s");
                // Only this overload marks the module as undefined; the overload without a gist
                // leaves that flag unchanged.
                module.setUndefined(true);
                return module;
            }
            String message = String.format(BUNDLE.getString("NO_MODULE_PROBLEM"), fileName);
            JOptionPane.showMessageDialog(null, message, BUNDLE.getString("LOADING_ERROR"), JOptionPane.ERROR_MESSAGE);
            throw new DictException(String.format("There is no PVR module in file %s)", fileName));//TODO Resource bundle
    }
}
