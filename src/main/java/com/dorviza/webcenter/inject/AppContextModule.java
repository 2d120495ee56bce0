/*
 * Guice module that binds the AppContext given to the constructor as a fixed instance, so each
 * injection of AppContext gets that same object.
 */
package com.dorviza.webcenter.inject;

import com.dorviza.webcenter.src.util.AppContext;
import com.google.inject.AbstractModule;

public class AppContextModule extends AbstractModule
{
    private final AppContext ctx;

    public AppContextModule(AppContext ctx)
    {
        this.ctx = ctx;
    }

    @Override
    protected void configure()
    {
        bind(AppContext.class).toInstance(ctx);
    }
}
