/*
 * Wraps an entity handed to import hooks together with a flag that marks it as a placeholder.
 */
package com.dorviza.webcenter.graph.importer;

public class ImportData<T> {

    private boolean isPlaceHolder;
    private T data;

    /**
     * Only this factory sets the flag; of and the public constructor leave it false.
     */
    public static <D> ImportData<D> placeholder(D data) {
        ImportData<D> result = new ImportData<D>(data);
        
        result.isPlaceHolder = true;
        
        return result;
    }
    
    public static <D> ImportData<D> of(D data) {
        return new ImportData<D>(data);
    }
    
    public ImportData(T data) {
        this.data = data;
    }

    public boolean isPlaceHolder() {
        return isPlaceHolder;
    }

    public T getData() {
        return data;
    }

}
