package com.dorviza.webcenter.src.util.sqlformatter.querydsl.legacy;

import com.valvonex.wc.ejb.GeneralErrorTags;
import com.valvonex.wc.ejb.WebCenterRemoteException;
import com.google.common.base.Supplier;
import com.querydsl.core.types.Templates;
import com.querydsl.sql.SQLServer2012Templates;
import com.querydsl.sql.SQLTemplates;

import java.lang.reflect.Field;
import java.util.function.UnaryOperator;

/**
 * The Class ReflectionUtil contains Reflection specific methods for
 * manipulation of QueryDSL code and classes that are not publicly accessible.
 */
public class ReflectionUtil {

    private ReflectionUtil() { }

    /**
     * Retrieves the templates from the supplier and replaces new lines with a
     * space in all String fields, including private ones, of the templates'
     * class and its superclasses.
     *
     * @param templatesSupplier
     *            the templates supplier
     * @return the SQLTemplates class with replaced characters.
     */
    public static SQLTemplates replaceNewLinesWithSpaceInPrivateFields(Supplier<SQLTemplates> templatesSupplier) {
        SQLTemplates templates = templatesSupplier.get();
        replaceNewlinesWithSpaceInPrivateFields(templates, templates.getClass());
        return templates;
    }

    private static void replaceNewlinesWithSpaceInPrivateFields(final Templates obj, final Class<?> clazz) {
        for (Field field : clazz.getDeclaredFields()) {
            // Only fields whose declared type can hold a String are changed, and null values are
            // left as they are.
            handleField(obj, field, String.class, value -> value.replace('\n', ' '));
        }
        // Walks up to Object so private fields declared in superclasses are also changed.
        Class<?> parentClazz = clazz.getSuperclass();
        if (parentClazz != null) {
            replaceNewlinesWithSpaceInPrivateFields(obj, parentClazz);
        }
    }

    private static <T> void handleField(Object obj, Field field, Class<T> valueClazz, UnaryOperator<T> valueConverter) {
        //Early bail as the field will never be assignable
        if (!field.getType().isAssignableFrom(valueClazz)) {
            return;
        }
        boolean accessible = field.isAccessible();
        try {
            field.setAccessible(true);
            Object fieldValue = field.get(obj);
            if (fieldValue != null) {
                T value = valueClazz.cast(fieldValue);
                field.set(obj, valueConverter.apply(value));
            }
        } catch (IllegalAccessException e) {
            throw new WebCenterRemoteException(GeneralErrorTags.ILLEGALSTATEEXCEPTION_TAG,
                    "Incorrect usage of the ReflectionUtil", e);
        } finally {
            // Restores the previous accessibility flag even when the access fails.
            field.setAccessible(accessible);
        }
    }

    /*
     * Replaces the private topTemplate of the SQL Server templates.
     */
    static void replaceSqlServerTopTemplate(SQLServer2012Templates template){
        try {
            // Fails with an illegal-state error if the QueryDSL version in use has no field of
            // this name.
            Field field = SQLServer2012Templates.class.getDeclaredField("topTemplate");
            // The old value is ignored and replaced entirely.
            handleField(template, field, String.class, val  -> "top ({0s}) ");
        } catch (NoSuchFieldException | SecurityException e) {
            throw new WebCenterRemoteException(GeneralErrorTags.ILLEGALSTATEEXCEPTION_TAG,
                    "Incorrect usage of the ReflectionUtil", e);
        }
    }
}
