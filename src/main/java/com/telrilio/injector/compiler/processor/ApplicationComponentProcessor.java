/*
 * An annotation processor that collects every class marked ApplicationComponentTag in a round and
 * writes one class into the generate.applicationComponent package. That class implements
 * IApplicationComponentGroup, and its loadInto method appends each marked class literal to a
 * supplied List<Class>. The class name ends with the inherited moduleName, so each module gets its
 * own group class. Logging and the Filer come from BaseProcessor.
 */
package com.telrilio.injector.compiler.processor;

import com.telrilio.injector.facade.annotation.ApplicationComponentTag;
import com.telrilio.injector.facade.annotation.IApplicationComponentGroup;
import com.squareup.javapoet.ClassName;
import com.squareup.javapoet.JavaFile;
import com.squareup.javapoet.MethodSpec;
import com.squareup.javapoet.ParameterSpec;
import com.squareup.javapoet.ParameterizedTypeName;
import com.squareup.javapoet.TypeSpec;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.annotation.processing.ProcessingEnvironment;
import javax.annotation.processing.RoundEnvironment;
import javax.annotation.processing.SupportedAnnotationTypes;
import javax.lang.model.element.Element;
import javax.lang.model.element.Modifier;
import javax.lang.model.element.TypeElement;

import org.apache.commons.collections4.CollectionUtils;

@SupportedAnnotationTypes({"com.telrilio.injector.facade.annotation.ApplicationComponentTag"})
public class ApplicationComponentProcessor extends BaseProcessor {

    private List<Class> mAnnotatedClzList = new ArrayList<>();

    @Override
    public synchronized void init(ProcessingEnvironment processingEnv) {
        super.init(processingEnv);

        logger.info(">>> ApplicationComponentProcessor, init... <<<");
    }

    @Override
    public boolean process(Set<? extends TypeElement> annotations, RoundEnvironment roundEnv) {
        // annotations is empty in rounds without the tag, such as the round that compiles the
        // generated class. Returning false there skips regeneration, since the Filer rejects
        // writing the same file twice.
        if (CollectionUtils.isNotEmpty(annotations)) {
            Set<? extends Element> elements = roundEnv.getElementsAnnotatedWith(ApplicationComponentTag.class);

            try {
                logger.info(">>> Found applicationComponents, start... <<<");
                parseApplicationComponent(elements);
            } catch (Exception e) {
                logger.error(e);
            }
            // Returning true claims the annotation, so later processors are not offered it.
            return true;
        }
        return false;
    }

    private void parseApplicationComponent(Set<? extends Element> elements) throws IOException {
        if (CollectionUtils.isNotEmpty(elements)) {
            logger.info(">>> Found components, size is " + elements.size() + " <<<");
            mAnnotatedClzList.clear();

            ParameterSpec componentsParameter = ParameterSpec.builder(
                    ParameterizedTypeName.get(ClassName.get(List.class), ClassName.get(Class.class)),
                    "components").build();

            MethodSpec.Builder loadIntoBuilder = MethodSpec.methodBuilder("loadInto")
                    .addAnnotation(Override.class)
                    .addModifiers(Modifier.PUBLIC)
                    .addParameter(componentsParameter);
            for (Element element : elements) {
                // $T emits the element's type and adds its import; for a class com.a.Foo this
                // writes components.add(Foo.class).
                loadIntoBuilder.addStatement("components.add($T.class)", element);
            }

            // Builds the same name as ClassName.get(IApplicationComponentGroup.class), from its
            // package plus its simple name.
            ClassName superInterfaceName = ClassName.get(IApplicationComponentGroup.class.getPackage().getName(), "IApplicationComponentGroup");
            // The $$ is literal here, so for moduleName app the class is
            // Inject$$ApplicationComponentGroup$$app.
            String clzName = "Inject$$ApplicationComponentGroup$$" + moduleName;

            JavaFile.builder("com.telrilio.injector.generate.applicationComponent",
                    TypeSpec.classBuilder(clzName)
                            .addSuperinterface(superInterfaceName)
                            .addModifiers(Modifier.PUBLIC)
                            .addMethod(loadIntoBuilder.build())
                            .build()
            ).build().writeTo(mFiler);

            logger.info(">>> Generated root, name is " + clzName + " <<<");
        }
    }
}
