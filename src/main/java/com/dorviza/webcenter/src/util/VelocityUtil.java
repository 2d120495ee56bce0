/*
 * Builds one Velocity engine whose only resource loader reads templates from an in-memory string
 * repository that belongs to this instance, then renders templates to strings. Callers put
 * template text into the repository from repository() and merge it by name, merge an already
 * parsed Template, or evaluate raw template text directly with stringMerge.
 */
package com.dorviza.webcenter.src.util;

import java.io.StringWriter;

import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.VelocityEngine;
import org.apache.velocity.runtime.RuntimeConstants;
import org.apache.velocity.runtime.resource.loader.StringResourceLoader;
import org.apache.velocity.runtime.resource.util.StringResourceRepository;
import org.apache.velocity.runtime.resource.util.StringResourceRepositoryImpl;

public class VelocityUtil {

    private final VelocityEngine velocityEngine;
    private final StringResourceRepository repo;
    private final String repositoryName = VelocityUtil.class.getName() + ".repo";

    public VelocityUtil() {
        VelocityEngine temp = new VelocityEngine();
        temp.addProperty("resource.loaders", "string");
        temp.addProperty("resource.loader.string.repository.name", repositoryName);
        // With a non-static repository, the loader stores it as an application attribute under
        // repositoryName, so each VelocityUtil gets its own repository.
        temp.addProperty("resource.loader.string.repository.static", "false");
        temp.addProperty("resource.loader.description", "Velocity StringResource loader");
        temp.addProperty("resource.loader.string.class", StringResourceLoader.class.getName());
        temp.addProperty("resource.loader.repository.class", StringResourceRepositoryImpl.class.getName());
        temp.addProperty("runtime.conversion.handler.class", "none");
        temp.addProperty("directive.if.empty_check", false);
        temp.addProperty("velocimacro.enable_bc_mode", true);
        temp.addProperty("introspector.conversion_handler.class", "none");
        temp.addProperty("parser.space_gobbling", RuntimeConstants.SpaceGobbling.BC.toString());
        temp.addProperty("parser.allow_hyphen_in_identifiers", true);
        temp.addProperty("event_handler.invalid_references.quiet", true);
        temp.addProperty("event_handler.invalid_references.null", true);
        temp.addProperty("event_handler.invalid_references.tested", true);
        temp.init();
        velocityEngine = temp;
        // This must run after init, because the loader creates the repository during init; before
        // that the attribute is not there to fetch.
        repo = (StringResourceRepository) velocityEngine.getApplicationAttribute(repositoryName);
    }

    public VelocityEngine engine() {
        return velocityEngine;
    }

    public StringResourceRepository repository() {
        return repo;
    }

    public String templateMerge(Template template, VelocityContext context) {
        StringWriter sw = new StringWriter();
        template.merge(context, sw);
        return sw.toString();
    }

    public String templateMerge(String templateName, VelocityContext context) {
        // The name is resolved through the string loader, so only templates already put in the
        // repository are found.
        return templateMerge(engine().getTemplate(templateName),context);
    }

    public String stringMerge(String template, VelocityContext context) {
        StringWriter sw = new StringWriter();
        // evaluate parses the text on every call, and the class name is used as the log tag in
        // error messages.
        engine().evaluate(context,sw, VelocityUtil.class.getName(), template);
        return sw.toString();
    }

}
