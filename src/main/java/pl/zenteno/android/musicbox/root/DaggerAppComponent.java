/*
 * Wires the app's object graph. Builder takes an AppModule, creates default instances of the other
 * five modules and hands all six to ComponentImpl. ComponentImpl wraps each module factory in a
 * DoubleCheck provider, so each dependency is created on its first get() and reused for the life
 * of the component. The inject methods copy those shared instances into the music player service,
 * the music box fragment, the widget provider and the timer service through their injector
 * classes. getDiaryRepository exposes the same diary repository instance that those injections
 * receive.
 */
package pl.zenteno.android.musicbox.root;

import android.content.Context;
import android.content.SharedPreferences;

import javax.inject.Provider;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import pl.zenteno.android.musicbox.AppComponent;
import pl.zenteno.android.musicbox.AppModule;
import pl.zenteno.android.musicbox.AudioFocusManager;
import pl.zenteno.android.musicbox.AudioManagerFactory;
import pl.zenteno.android.musicbox.ConsentFactory;
import pl.zenteno.android.musicbox.ConsentStore;
import pl.zenteno.android.musicbox.ContextFactory;
import pl.zenteno.android.musicbox.DataModule;
import pl.zenteno.android.musicbox.DiaryRepository;
import pl.zenteno.android.musicbox.IdentityScope;
import pl.zenteno.android.musicbox.MainModule;
import pl.zenteno.android.musicbox.MediaSessionFactory;
import pl.zenteno.android.musicbox.MusicPlayerController;
import pl.zenteno.android.musicbox.MusicPlayerFactory;
import pl.zenteno.android.musicbox.MusicPlayerServiceFactory;
import pl.zenteno.android.musicbox.MusicPlayerServiceInjector;
import pl.zenteno.android.musicbox.MusicRepository;
import pl.zenteno.android.musicbox.NotificationFactory;
import pl.zenteno.android.musicbox.PlayerModule;
import pl.zenteno.android.musicbox.PlayerRepository;
import pl.zenteno.android.musicbox.PlayerServiceFactory;
import pl.zenteno.android.musicbox.PlaylistManagerFactory;
import pl.zenteno.android.musicbox.RxModule;
import pl.zenteno.android.musicbox.ServiceModule;
import pl.zenteno.android.musicbox.SharedPreferencesFactory;
import pl.zenteno.android.musicbox.TimerServiceInjector;
import pl.zenteno.android.musicbox.WidgetInjector;
import pl.zenteno.android.musicbox.player.MusicLibrary;
import pl.zenteno.android.musicbox.player.MusicPlayerService;
import pl.zenteno.android.musicbox.player.TimerService;
import pl.zenteno.android.musicbox.ui.musicBox.MusicBoxFragment;
import pl.zenteno.android.musicbox.ui.musicBox.MusicBoxFragmentInjector;
import pl.zenteno.android.musicbox.widget.WidgetProvider;

public final class DaggerAppComponent {
    public static Builder builder() {
        return new Builder();
    }

    /**
     * initialize, called from the constructor, is the only place that sets the provider fields, so
     * they are non-null once the object exists.
     */
    private static final class ComponentImpl implements AppComponent {

        private Provider<MusicLibrary> musicLibraryProvider;
        private Provider<MusicRepository> musicRepositoryProvider;
        /**
         * Holds the AudioFocusManager provider, which is built from contextProvider;
         * playerControllerProvider is in turn built from it.
         */
        private Provider<AudioFocusManager> databaseProvider;
        private Provider<Context> contextProvider;
        private Provider<MusicPlayerController> playerControllerProvider;
        private Provider<PlayerRepository> playerRepositoryProvider;
        /**
         * Both playerRepositoryProvider and diaryRepositoryProvider are built on this one cached
         * provider.
         */
        private Provider<IdentityScope> identityScopeProvider;
        private Provider<SharedPreferences> preferencesProvider;
        private Provider<DiaryRepository> diaryRepositoryProvider;
        private Provider<ConsentStore> consentStoreProvider;

        private final ComponentImpl self = this;

        private ComponentImpl(AppModule appModuleParam, DataModule dataModuleParam, MainModule mainModuleParam, ServiceModule serviceModuleParam, PlayerModule playerModuleParam, RxModule rxModuleParam) {

            initialize(appModuleParam, dataModuleParam, mainModuleParam, serviceModuleParam, playerModuleParam, rxModuleParam);

        }

        /**
         * Order matters: each provider is built from providers assigned on earlier lines, so
         * moving a line above its dependency passes a null. The chain is context, then
         * databaseProvider, playerControllerProvider, musicRepositoryProvider, identityScopeProvider,
         * playerRepositoryProvider and musicLibraryProvider. preferencesProvider needs only the
         * context, and diaryRepositoryProvider needs identityScopeProvider.
         */
        private void initialize(final AppModule appModuleParam, final DataModule dataModuleParam, final MainModule mainModuleParam, final ServiceModule serviceModuleParam, final PlayerModule playerModuleParam, final RxModule rxModuleParam) {
            // Each DoubleCheck wrapper creates its instance on the first get() and returns that
            // cached instance on every later call, so each dependency exists once per component.
            this.contextProvider = DoubleCheck.provider(ContextFactory.create(appModuleParam));
            this.databaseProvider = DoubleCheck.provider(AudioManagerFactory.create(playerModuleParam, this.contextProvider));
            this.playerControllerProvider = DoubleCheck.provider(MusicPlayerFactory.create(playerModuleParam, this.databaseProvider));
            this.musicRepositoryProvider = DoubleCheck.provider(NotificationFactory.create(playerModuleParam, this.playerControllerProvider));
            this.identityScopeProvider = DoubleCheck.provider(MediaSessionFactory.create(playerModuleParam, this.musicRepositoryProvider));
            this.playerRepositoryProvider = DoubleCheck.provider(PlayerServiceFactory.create(serviceModuleParam, this.identityScopeProvider));
            // This factory takes two providers, so playerRepositoryProvider and contextProvider
            // must both be set before this line; it is the last step of the chain.
            this.musicLibraryProvider = DoubleCheck.provider(MusicPlayerServiceFactory.create(rxModuleParam, this.playerRepositoryProvider, this.contextProvider));
            this.preferencesProvider = DoubleCheck.provider(SharedPreferencesFactory.create(dataModuleParam, this.contextProvider));
            this.diaryRepositoryProvider = DoubleCheck.provider(PlaylistManagerFactory.create(serviceModuleParam, this.identityScopeProvider));
            // It needs only its module, so it has no place in the ordering chain.
            this.consentStoreProvider = DoubleCheck.provider(ConsentFactory.create(mainModuleParam));
        }

        @Override
        public void injectMusicPlayerService(MusicPlayerService musicPlayerServiceParam) {
            injectServiceFields(musicPlayerServiceParam);
        }

        @Override
        public void injectMusicBoxFragment(MusicBoxFragment fragment) {
            injectFragmentFields(fragment);
        }

        @Override
        public void injectWidgetProvider(WidgetProvider widgetProviderParam) {
            injectWidgetFields(widgetProviderParam);
        }

        @Override
        public void injectTimerService(TimerService timerServiceParam) {
            injectTimerFields(timerServiceParam);
        }


        /**
         * Each get() returns the cached instance, so every injected fragment shares one
         * MusicLibrary, one SharedPreferences and one DiaryRepository with the service, the timer
         * and the widget.
         */
        private MusicBoxFragment injectFragmentFields(MusicBoxFragment instance) {
            MusicBoxFragmentInjector.injectMusicLibrary(instance, musicLibraryProvider.get());
            MusicBoxFragmentInjector.injectPreferences(instance, preferencesProvider.get());
            MusicBoxFragmentInjector.injectDiaryRepository(instance, diaryRepositoryProvider.get());
            return instance;
        }

        /**
         * The service gets the same music library and preferences as the fragment, but no diary
         * repository.
         */
        private MusicPlayerService injectServiceFields(MusicPlayerService instance) {
            MusicPlayerServiceInjector.injectMusicLibrary(instance, musicLibraryProvider.get());
            MusicPlayerServiceInjector.injectPreferences(instance, preferencesProvider.get());
            return instance;
        }

        /**
         * Only the diary repository is injected, and it is the same instance that
         * getDiaryRepository returns.
         */
        private TimerService injectTimerFields(TimerService instance) {
            TimerServiceInjector.injectDiaryRepository(instance, diaryRepositoryProvider.get());
            return instance;
        }

        private WidgetProvider injectWidgetFields(WidgetProvider instance) {
            WidgetInjector.injectDiaryRepository(instance, diaryRepositoryProvider.get());
            WidgetInjector.injectPreferences(instance, preferencesProvider.get());
            return instance;
        }

        @Override
        public DiaryRepository getDiaryRepository() {
            // Returns the cached instance, so callers see the same repository that the injected
            // objects hold.
            return diaryRepositoryProvider.get();
        }
    }

    /**
     * Only AppModule can be set from outside; the other five module fields stay null until build
     * fills them.
     */
    public static final class Builder {
        private AppModule appModule;
        private DataModule dataModule;
        private MainModule mainModule;
        private ServiceModule serviceModule;
        private PlayerModule playerModule;
        private RxModule rxModule;

        private Builder() {
        }

        public Builder setAppModule(AppModule appModule) {
            // A null argument is rejected here rather than later inside a factory.
            this.appModule = Preconditions.checkNotNull(appModule);
            return this;
        }

        public AppComponent build() {
            // Throws IllegalStateException if setAppModule was never called, because the context
            // provider is built from that module.
            Preconditions.checkBuilderRequirement(appModule, AppModule.class);
            // These modules have no setter, so the first build creates each one. A second build on
            // the same Builder reuses those module instances but still makes a new ComponentImpl
            // with its own providers.
            if (dataModule == null) {
                this.dataModule = new DataModule();
            }
            if (mainModule == null) {
                this.mainModule = new MainModule();
            }
            if (serviceModule == null) {
                this.serviceModule = new ServiceModule();
            }
            if (playerModule == null) {
                this.playerModule = new PlayerModule();
            }
            if (rxModule == null) {
                this.rxModule = new RxModule();
            }
            // Each call creates a separate component with its own cached instances; App builds one
            // in onCreate.
            return new ComponentImpl(appModule, dataModule, mainModule, serviceModule, playerModule, rxModule);
        }
    }
}
