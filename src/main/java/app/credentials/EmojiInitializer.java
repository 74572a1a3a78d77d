package app.credentials;

import android.content.Context;

/* Not built: emoji2 loader and datatransport Dagger component imports (initialize, buildComponent); see README "Not built".
import app.parsing.MultiHandler;
import app.parsing.ResourceHolder;
import app.parsing.TaskContext;
import app.traced.apk.AsyncLoader;
import app.traced.apk.NamedThreadFactory;
import app.traced.dispatch.TaggedDispatcher;
import app.traced.notify.ComposedFactory;
import app.traced.risk.AppRiskHelper;
import app.traced.support.TaskRunnable;

import assembly.AssemblyFactory;

import contexts.ContextHolder;

import factories.ContextBoundFactory;

import support.TypefaceLoader;

import linking.LinkedFactory;

import memo.Memoizer;

import runtime.RuntimeComponent;
import runtime.SingletonFactory;
*/

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class EmojiInitializer {
    public Context context;

    /**
     * Mode 1 keeps the application context. Any other mode keeps the given context as is.
     */
    public EmojiInitializer(Context context, int mode) {
        if (mode == 1) {
            this.context = context.getApplicationContext();
        } else {
            this.context = context;
        }
    }

/* Not built: androidx.emoji2 EmojiCompatInitializer BackgroundDefaultLoader internals, initialize (MetadataRepoLoader); see README "Not built".
    // Loads on a single background thread that is released after 15 idle seconds
    @Override
    public void initialize(TypefaceLoader loader) {
        NamedThreadFactory threadFactory = new NamedThreadFactory("EmojiCompatInitializer");
        // With zero core threads, a maximum of one, and an unbounded queue, tasks run one at a
        // time in submission order.
        ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(
            0, 1, 15L, TimeUnit.SECONDS, new LinkedBlockingDeque<>(), threadFactory);
        // This lets the single thread end after 15 idle seconds, so no thread lingers once loading
        // is done.
        threadPoolExecutor.allowCoreThreadTimeOut(true);
        // The task receives the executor along with the loader.
        threadPoolExecutor.execute(new TaskRunnable(this, loader, threadPoolExecutor, 6));
    }
*/

    /**
     * Throws IllegalStateException when no context was set. After the no-argument constructor this
     * is always the case until the field is assigned.
     */
/* Not built: Firebase datatransport Dagger component builder internals, buildComponent; see README "Not built".
    public RuntimeComponent buildComponent() {
        if (this.context == null) {
            throw new IllegalStateException(Context.class.getCanonicalName() + " must be set");
        }

        // The order matters because later entries read earlier fields. contextFactory must exist
        // before the providers built on it, and contextDispatcher before dispatchHandlerProvider.
        RuntimeComponent component = new RuntimeComponent();
        component.instanceProvider = Memoizer.memoize(SingletonFactory.INSTANCE);
        component.contextFactory = new ContextHolder(this.context);
        component.contextHandlerProvider = Memoizer.memoize(new MultiHandler(27, component.contextFactory,
            new TaggedDispatcher(20, component.contextFactory)));
        component.contextDispatcher = new TaggedDispatcher(27, component.contextFactory);
        component.dispatchHandlerProvider = Memoizer.memoize(new MultiHandler(29, component.contextDispatcher,
            Memoizer.memoize(new ContextBoundFactory(component.contextFactory, 1))));
        // One task context is shared by the three factories below
        TaskContext taskContext = new TaskContext(component.contextFactory, component.dispatchHandlerProvider,
            new AppRiskHelper(20), 17);
        // The resource provider combines three factories with tag 13. All three read the same
        // taskContext and instance and dispatch providers.
        component.resourceProvider = Memoizer.memoize(new ResourceHolder(
            new ComposedFactory(component.instanceProvider, component.contextHandlerProvider, taskContext,
                component.dispatchHandlerProvider, component.dispatchHandlerProvider, 23),
            new LinkedFactory(component.contextFactory, component.contextHandlerProvider,
                component.dispatchHandlerProvider, taskContext, component.instanceProvider,
                component.dispatchHandlerProvider, component.dispatchHandlerProvider, 8),
            new AssemblyFactory(component.instanceProvider, component.dispatchHandlerProvider, taskContext,
                component.dispatchHandlerProvider, 14),
            13
        ));
        
        return component;
    }
*/

    public EmojiInitializer() {}
}
