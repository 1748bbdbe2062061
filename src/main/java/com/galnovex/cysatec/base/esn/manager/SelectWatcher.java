/*
 * Holds an optional id together with a filter and a processer. These are set through chained
 * setters that return the same instance; the class only stores them and never calls either.
 */
package com.galnovex.cysatec.base.esn.manager;

public class SelectWatcher {
    private ISelectFilter filter;
    private ISelectProcesser processer;
    private String id;
    
    protected SelectWatcher(String id) {
        this.id = id;
    }
    
    /**
     * Creates a watcher whose id is null.
     */
    public static synchronized SelectWatcher newInstance() {
        return newInstance(null);
    }
    
    public static synchronized SelectWatcher newInstance(String id) {
        return new SelectWatcher(id);
    }
    
    public SelectWatcher setFilter(ISelectFilter filter) {
        this.filter = filter;
        return this;
    }
    
    public SelectWatcher setProcesser(ISelectProcesser processer) {
        this.processer = processer;
        return this;
    }
    
    public ISelectProcesser getProcesser() {
        return processer;
    }
    
    public ISelectFilter getFilter() {
        return filter;
    }
    
    public String getId() {
        return id;
    }
    
    public void setId(String id) {
        this.id = id;
    }
    
}
