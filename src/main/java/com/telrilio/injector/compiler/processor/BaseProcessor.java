/*
 * Shared base for this library's annotation processors. javac calls init once, before any
 * processing round; it stores the Filer for writing generated sources, wraps the Messager in a
 * Logger and reads the moduleName processor option. Subclasses read mFiler, logger and moduleName,
 * so these fields are usable only after super.init has run.
 */
package com.telrilio.injector.compiler.processor;

import java.util.Collections;
import java.util.Set;

import javax.annotation.processing.AbstractProcessor;
import javax.annotation.processing.Filer;
import javax.annotation.processing.Messager;
import javax.annotation.processing.ProcessingEnvironment;
import javax.lang.model.SourceVersion;
import javax.tools.Diagnostic;

/**
 * Reads the module name (javac option -AmoduleName=...) that suffixes each generated group.
 */
public abstract class BaseProcessor extends AbstractProcessor {
    static final String KEY_MODULE_NAME = "moduleName";

    protected Filer mFiler;
    protected Logger logger;
    protected String moduleName;

    @Override
    public synchronized void init(ProcessingEnvironment processingEnv) {
        super.init(processingEnv);
        mFiler = processingEnv.getFiler();
        logger = new Logger(processingEnv.getMessager());
        moduleName = processingEnv.getOptions().get(KEY_MODULE_NAME);
        // A missing or empty option is reported as an ERROR, which makes javac fail the build, but
        // init still returns normally with moduleName left null or empty.
        if (moduleName == null || moduleName.isEmpty()) {
            processingEnv.getMessager().printMessage(Diagnostic.Kind.ERROR,
                    "Injector::Compiler No module name, pass -A" + KEY_MODULE_NAME + "=<module>");
        }
    }

    /**
     * Declaring the option lets javac accept -AmoduleName without an unrecognized-option warning.
     */
    @Override
    public Set<String> getSupportedOptions() {
        return Collections.singleton(KEY_MODULE_NAME);
    }

    @Override
    public SourceVersion getSupportedSourceVersion() {
        return SourceVersion.latestSupported();
    }

    /** Notes and warnings only: a failed generation must not stop the compilation. */
    protected static class Logger {
        private final Messager messager;

        Logger(Messager messager) {
            this.messager = messager;
        }

        public void info(String info) {
            messager.printMessage(Diagnostic.Kind.NOTE, "Injector::Compiler " + info);
        }

        public void error(Throwable error) {
            messager.printMessage(Diagnostic.Kind.WARNING, "Injector::Compiler " + error);
        }
    }
}
