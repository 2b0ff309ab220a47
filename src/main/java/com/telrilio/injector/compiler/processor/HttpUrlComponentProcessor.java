/*
 * An annotation processor that collects every class marked HttpUrlComponentTag and writes one
 * class, Inject$$HttpUrlComponentGroup$$ plus the inherited moduleName, into
 * generate.httpUrlComponent. That class implements IHttpUrlComponentGroup, and its loadInto method
 * puts each class into a supplied Map<String, Class>. Each key is the annotation's buildType and
 * flavor joined by a hyphen. This lets code that calls loadInto pick a class by build variant.
 */
package com.telrilio.injector.compiler.processor;

import com.telrilio.injector.facade.annotation.HttpUrlComponentTag;
import com.telrilio.injector.facade.annotation.IHttpUrlComponentGroup;
import com.squareup.javapoet.ClassName;
import com.squareup.javapoet.JavaFile;
import com.squareup.javapoet.MethodSpec;
import com.squareup.javapoet.ParameterSpec;
import com.squareup.javapoet.ParameterizedTypeName;
import com.squareup.javapoet.TypeSpec;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.processing.ProcessingEnvironment;
import javax.annotation.processing.RoundEnvironment;
import javax.annotation.processing.SupportedAnnotationTypes;
import javax.lang.model.element.Element;
import javax.lang.model.element.Modifier;
import javax.lang.model.element.TypeElement;

import org.apache.commons.collections4.CollectionUtils;

@SupportedAnnotationTypes({"com.telrilio.injector.facade.annotation.HttpUrlComponentTag"})
public class HttpUrlComponentProcessor extends BaseProcessor {

    private List<Class> mAnnotatedClzList = new ArrayList<>();

    @Override
    public synchronized void init(ProcessingEnvironment processingEnv) {
        super.init(processingEnv);
    }

    @Override
    public boolean process(Set<? extends TypeElement> annotations, RoundEnvironment roundEnv) {
        // Skipping rounds without the annotation, such as the one that compiles the generated
        // file, keeps the Filer from being asked to write the same class again.
        if (CollectionUtils.isNotEmpty(annotations)) {
            Set<? extends Element> elements = roundEnv.getElementsAnnotatedWith(HttpUrlComponentTag.class);

            try {
                logger.info(">>> Found httpUrls, start... <<<");
                parseHttpUrlComponent(elements);
            } catch (Exception e) {
                // Errors are only logged, so the build continues without the generated class.
                logger.error(e);
            }
            // Returning true claims the annotation from other processors.
            return true;
        }
        return false;
    }

    private void parseHttpUrlComponent(Set<? extends Element> elements) throws IOException {
        if (CollectionUtils.isNotEmpty(elements)) {
            logger.info(">>> Found components, size is " + elements.size() + " <<<");
            mAnnotatedClzList.clear();

            ParameterSpec componentsParameter = ParameterSpec.builder(
                    ParameterizedTypeName.get(ClassName.get(Map.class), ClassName.get(String.class), ClassName.get(Class.class)),
                    "components").build();

            MethodSpec.Builder loadIntoBuilder = MethodSpec.methodBuilder("loadInto")
                    .addAnnotation(Override.class)
                    .addModifiers(Modifier.PUBLIC)
                    .addParameter(componentsParameter);

            for (Element element : elements) {
                // Reads the annotation's values at compile time from the element itself.
                HttpUrlComponentTag annotation = element.getAnnotation(HttpUrlComponentTag.class);
                // $S writes the key as a quoted string: buildType debug and flavor cn on com.a.Foo
                // give components.put("debug-cn", Foo.class). Two classes with the same key emit
                // two puts. A UniqueKeyTreeMap passed to loadInto then throws on the second put.
                loadIntoBuilder.addStatement("components.put($S, $T.class)", getHttpUrlKey(annotation), element);
            }

            ClassName superInterfaceName = ClassName.get(IHttpUrlComponentGroup.class.getPackage().getName(), "IHttpUrlComponentGroup");
            String clzName = "Inject$$HttpUrlComponentGroup$$" + moduleName;

            JavaFile.builder("com.telrilio.injector.generate.httpUrlComponent",
                    TypeSpec.classBuilder(clzName)
                            .addSuperinterface(superInterfaceName)
                            .addModifiers(Modifier.PUBLIC)
                            .addMethod(loadIntoBuilder.build())
                            .build()
            ).build().writeTo(mFiler);

            logger.info(">>> Generated root, name is " + clzName + " <<<");
        }
    }

    // Joins the two values with a hyphen using string concatenation, so release and an empty
    // flavor give "release-".
    private String getHttpUrlKey(HttpUrlComponentTag annotation) {
        return annotation.buildType() + "-" + annotation.flavor();
    }
}
