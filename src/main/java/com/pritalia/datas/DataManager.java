/*
 * Provides the app's data access by wrapping the proxy and orchestrator service calls in RxJava
 * observables. Each observable subscribes on a new thread and delivers on the Android main thread.
 * Most lookups fetch a whole list again, flatten its wrapper with concatMap and filter on the
 * client. They then either collect the matches into one list with toList or emit each match on its
 * own. Mall infos, mall config and the language list are read from shared preferences, falling
 * back to a bundled asset, and returned at once, while a background request stores the server's
 * raw JSON for the next call. All instances share one static Otto bus for event-style results, and
 * the orchestrator calls read the centre id from a config captured at construction.
 */
package com.pritalia.datas;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.squareup.otto.Bus;
import com.pritalia.R;
import com.pritalia.URApplication;
import com.pritalia.datas.bean.Category;
import com.pritalia.datas.bean.CenterInfo;
import com.pritalia.datas.bean.Company;
import com.pritalia.datas.bean.Couponing;
import com.pritalia.datas.bean.LanguageConf;
import com.pritalia.datas.bean.ListMoviesWithCinemaInfo;
import com.pritalia.datas.bean.ListWithCategoryResult;
import com.pritalia.datas.bean.LoginResponse;
import com.pritalia.datas.bean.MenuItem;
import com.pritalia.datas.bean.Movie;
import com.pritalia.datas.bean.News;
import com.pritalia.datas.bean.NewsType;
import com.pritalia.datas.bean.Offer;
import com.pritalia.datas.bean.Parking;
import com.pritalia.datas.bean.PieceOfArt;
import com.pritalia.datas.bean.Restaurant;
import com.pritalia.datas.bean.Service;
import com.pritalia.datas.bean.ServicesSpace;
import com.pritalia.datas.bean.Store;
import com.pritalia.datas.bean.User;
import com.pritalia.helper.Logger;
import com.pritalia.helper.UBSharedPreferencesHelper;
import com.pritalia.helper.Utils;
import com.pritalia.injection.ApplicationContext;
import com.pritalia.ui.utils.StringUtils;
import com.pritalia.webservice.HeadooAPIService;
import com.pritalia.webservice.OrchestratorAPIService;
import com.pritalia.webservice.ProxyApiService;
import com.pritalia.webservice.WebserviceUrlBuilder;
import com.pritalia.webservice.event.EventBase;
import com.pritalia.webservice.event.EventListNewsWithCategory;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

import javax.inject.Inject;

import okhttp3.ResponseBody;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class DataManager {


    /**
     * Shared by all instances; the background refresh callbacks and the deprecated news call log
     * through it.
     */
    private static final Logger LOGGER = Logger.getLogger(DataManager.class);
    /**
     * Static, so every DataManager and every getBus() caller share one bus. An Otto Bus built with
     * only an identifier enforces the main thread, so anything posted here must be posted from the
     * main thread.
     */
    private static final Bus BUS = new Bus("WSBus");
    private final Context mContext;
    private final ProxyApiService mProxyApiService;
    private final OrchestratorAPIService mOrchestratorAPIService;    
    private final HeadooAPIService mHeadooAPIService;
    /**
     * Taken from the Centre singleton once, in the constructor. Later changes to that singleton,
     * or a config refreshed by getMallConfig, are not seen here, and the orchestrator calls read
     * the centre id from this object.
     */
    private Config mconfig;
    /**
     * Media type passed as the first argument of the three sign-up calls, since their request
     * bodies are sent as JSON.
     */
    public static final String JSON_CONTENT = "application/json";


    /******EVENT******/
    public static Bus getBus() {
        // Subscribers register on this bus to receive what postEvent publishes, such as the
        // deprecated news list result.
        return BUS;
    }

    /**
     * Otto delivers the event on the calling thread before returning, and this bus requires that
     * thread to be the main thread; callers here post from callbacks observed on the main thread.
     */
    protected void postEvent(EventBase event) {
        BUS.post(event);
    }

    /**
     * Built by dependency injection. Every request below reads the app_scheme string resource from
     * this context, so it must stay valid for the lifetime of the instance.
     */
    @Inject
    DataManager(@ApplicationContext Context context, ProxyApiService proxyApiService,
    		    OrchestratorAPIService orchestratorAPIService, HeadooAPIService headooAPIService) {
        this.mContext = context;
        this.mProxyApiService = proxyApiService;
        this.mOrchestratorAPIService = orchestratorAPIService;
        this.mHeadooAPIService = headooAPIService;
        this.mconfig = Centre.getInstance().getConfig();
    }

	
	/**
	 * Fetches centre info straight from the server each time; it neither reads nor updates the
	 * stored copy that getMallInfos uses.
	 */
	public Observable<CenterInfo> getCenterInfo() {
		
		return mProxyApiService.getCenterInfo(mContext.getString(
						R.string.app_scheme), 1)
				.subscribeOn(Schedulers.newThread())
				.observeOn(AndroidSchedulers.mainThread());			
	}
	
	/**
	 * Returns the best value available without waiting for the network: the stored infos first,
	 * then the bundled infos.json asset. The refresh started at the end only affects later calls,
	 * so on a first run the asset version is returned even if the server has newer data. The
	 * result can be null when both sources fail, in which case the failure is only logged.
	 */
	public CenterInfo getMallInfos() {
        CenterInfo infos = UBSharedPreferencesHelper.getInfos();
        if (infos == null) {
            try {
                Gson gson = new Gson();
                // Asset fallback; read errors and JSON syntax errors are both swallowed, leaving
                // infos null.
                infos = gson
                        .fromJson(
                                getStringFromFile(mContext.getAssets().open("infos.json")),
                                CenterInfo.class);
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }
        // Only logs the missing value; null is still returned to the caller.
        if (infos == null) {
            Log.e(URApplication.class.getSimpleName(), "Centre.getInstance().getInfos() == null");
        }
        // Runs whether or not a stored value was found, so each call to this method starts one
        // background request.
        fetchRemoteMallInfos();
        return infos;
    }
	
	/**
	 * Follows the same cache, asset, then refresh order as getMallInfos, but for the Config. Only
	 * an IOException from opening or reading config.json is caught here.
	 */
	public Config getMallConfig() {
        Config config = UBSharedPreferencesHelper.getConfig();
        if (config == null) {
            try {
            	Gson gson = new Gson();
                config = gson.fromJson(getStringFromFile(mContext.getAssets().open("config.json")), Config.class);
            } catch (IOException e) {
            }
        }
        if(config== null){
        	Log.e(URApplication.class.getSimpleName(), "Centre.getInstance().getConfig() == null");
        }
        // The returned config is the one read before this refresh; a newer server copy is only
        // seen on a later call.
        fetchRemoteMallConfig();
        return config;
    }
	
	/**
	 * Stores the response body as raw text without parsing it. onError does nothing, so a failed
	 * request leaves the stored copy as it was.
	 */
	private void fetchRemoteMallInfos() {

		mProxyApiService.getMallInfosJson(mContext.getString(
				R.string.app_scheme), 1)
				.subscribeOn(Schedulers.newThread())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<ResponseBody>() {
					@Override
					public void onCompleted() {

					}

					@Override
					public void onError(Throwable e) {

					}

					@Override
					public void onNext(ResponseBody s) {
					    try {
                            // ResponseBody.string() reads the whole body into memory and consumes
                            // it, so it can be called only once. If that read throws, the error is
                            // logged and nothing is stored.
                            UBSharedPreferencesHelper.setInfos(s.string());
                        } catch (IOException e) {
                            LOGGER.e("onNext", e);
                        }
					}
				});
	}
	
	/**
	 * Same flow as fetchRemoteMallInfos, but stores the raw config JSON that getMallConfig reads
	 * on its next call.
	 */
	private void fetchRemoteMallConfig() {

		mProxyApiService.getMallConfigJson(mContext.getString(
				R.string.app_scheme), 1)
				.subscribeOn(Schedulers.newThread())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<ResponseBody>() {
					@Override
					public void onCompleted() {

					}

					@Override
					public void onError(Throwable e) {

					}

					@Override
					public void onNext(ResponseBody s) {
                        try {

	                        UBSharedPreferencesHelper.setConfig(s.string());                        
                        } catch (IOException e) {
                            LOGGER.e("onNext", e);
                        }
					}
				});
	}
	

    /**
     * Reads the stream line by line with the platform default charset and joins the lines with no
     * separator. For example, an asset with the three lines "{", "\"a\":1" and "}" becomes
     * {"a":1}. Dropping line breaks is harmless between JSON tokens, but it would join the parts
     * of any text value that spans lines.
     */
    private static String getStringFromFile(InputStream inputStream) throws IOException {
        BufferedReader in = new BufferedReader(new InputStreamReader(inputStream));

        String line = null;
        StringBuilder stringBuilder = new StringBuilder();

        while ((line = in.readLine()) != null) {         
            stringBuilder.append(line);
        }
        // Closes the reader and then the underlying stream, so callers pass a freshly opened asset
        // and must not reuse it.
        in.close();
        inputStream.close();
        return stringBuilder.toString();

    }

    /**
     * Picks one supported language for currentLocale, trying these in order: an exact match, a
     * match on the part before the first "-", any English entry, and finally the configured
     * default. The list comes from the stored JSON, or from the languages.json asset when nothing
     * usable is stored. The result is null only when no configuration could be read at all, or
     * when every step fails and the default is itself null.
     */
    public String getLanguage(String currentLocale) {
        String language = null;
        LanguageConf languageConf = getLanguageConf(UBSharedPreferencesHelper.getLanguages());
        if(languageConf == null) {
            //fallback
            try {
                // Asset fallback used when the stored value is null, empty or unparsable. Failures
                // are logged and leave languageConf null.
                languageConf = getLanguageConf(DataManager.getStringFromFile(mContext.getAssets().open("languages.json")));
            } catch (IOException e){
                Log.e(URApplication.class.getSimpleName(),"getLanguagesJson",e);
            }catch (NullPointerException e){
                Log.e(URApplication.class.getSimpleName(),"getLanguagesJson",e);
            }
        }

        // With no configuration from either source, every step below is skipped and null is
        // returned.
        if (languageConf != null) {
            if (languageConf.getLanguages()!= null){
                // Step one is an exact, case-sensitive match; with currentLocale "fr-FR" and
                // languages ["en-GB", "fr-FR"], "fr-FR" is chosen.
                for (String s : languageConf.getLanguages()){
                    if (s.equals(currentLocale)) {
                        language=s;
                        break;
                    }
                }

            }
            if (language==null && languageConf.getLanguages() != null){
                // Step two compares only the part before the first "-", ignoring case. With
                // currentLocale "fr-BE" and languages ["en-GB", "fr-FR"], no entry is exact, but
                // "fr" equals "fr", so "fr-FR" is chosen. The first matching entry in list order
                // wins.
                for (String s : languageConf.getLanguages()){
                    if (getLangFromLocale(s).equalsIgnoreCase(getLangFromLocale(currentLocale))) {
                        language=s;
                        break;
                    }
                }
            }
            if (language==null && languageConf.getLanguages() != null){
                // Step three takes the first entry whose language part is "en". With currentLocale
                // "de-DE" and languages ["fr-FR", "en-GB"], "en-GB" is chosen.
                for (String s : languageConf.getLanguages()){
                    if (getLangFromLocale(s).equalsIgnoreCase("en")) {
                        language=s;
                        break;
                    }
                }
            }


        }
        // Step four applies only when the list is null or none of the three passes matched.
        if (language == null && languageConf != null) {
            language= languageConf.getDefaultLanguage();
        }

        // Runs after the choice has been made, so this call used the previously stored list; the
        // refreshed one applies from the next call.
        updateRemoteLanguages();
        return language;
    }

    /**
     * Returns null for null input, empty input or any parse exception, so the caller treats all
     * three the same way and falls back to the asset.
     */
    private LanguageConf getLanguageConf(String origin) {
        LanguageConf languageConf = null;
        if(origin!=null&&origin.length() != 0){
            try {
                languageConf = new Gson().fromJson(origin, LanguageConf.class);
            } catch (Exception e) {
            }
        }
        return languageConf;
    }

    /**
     * Returns the text before the first "-": "fr-FR" gives "fr", and "en" gives "en". The length
     * check covers inputs such as "-", which split turns into an empty array; for those, an empty
     * string is returned.
     */
    private String getLangFromLocale(String s) {
        String[] tab = s.split("-");
        return (tab.length > 0) ? tab[0] : "";
    }
	
	 /**
	  * Stores the raw languages JSON that getLanguage reads on its next call. onError does
	  * nothing, so a failed request keeps the previous stored value.
	  */
	 private void updateRemoteLanguages() {

			mProxyApiService.getLanguagesJson(mContext.getString(
					R.string.app_scheme), 1)
					.subscribeOn(Schedulers.newThread())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(new Subscriber<ResponseBody>() {
						@Override
						public void onCompleted() {

						}

						@Override
						public void onError(Throwable e) {

						}

						@Override
						public void onNext(ResponseBody s) {
                            try {
                                UBSharedPreferencesHelper.setLanguages(s.string());
                            } catch (IOException e) {
                                LOGGER.e("onNext", e);
                            }
						}
					});
		}

    /******NEWS******/
    public Observable<ListWithCategoryResult<News>> getNewsList() {

        // Full news list with its categories. Each news helper below starts from a new call to
        // this method, so each one issues its own request.
        return mProxyApiService.getNews(mContext.getString(
                R.string.app_scheme), 1)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Emits exactly one list after the response completes; the list is empty when nothing matches,
     * and its order follows the server's list. News with no category never match.
     */
    public Observable<List<News>> getNewsByCategory(final NewsType category) {
        return getNewsList()
                .concatMap(new Func1<ListWithCategoryResult<News>, Observable<News>>() {
                    @Override
                    public Observable<News> call(ListWithCategoryResult<News> newsListWithCategoryResult) {
                        return Observable.from(newsListWithCategoryResult.getItems());
                    }
                })
                .filter(new Func1<News, Boolean>() {
                    @Override
                    public Boolean call(News news) {
                        return (news.getCategory() != null && news.getCategory().getCode() == category.getCode());
                    }
                })
                .toList();
    }

    /**
     * Emits one list, possibly empty. News without a store id are skipped, and a null storeId
     * matches nothing because equals(null) is false.
     */
    public Observable<List<News>> getNewsByStoreId(final String storeId) {
        return getNewsList()
                .concatMap(new Func1<ListWithCategoryResult<News>, Observable<News>>() {
                    @Override
                    public Observable<News> call(ListWithCategoryResult<News> newsListWithCategoryResult) {
                        return Observable.from(newsListWithCategoryResult.getItems());
                    }
                })
                .filter(new Func1<News, Boolean>() {
                    @Override
                    public Boolean call(News news) {
                        return (news.getStoreId() != null && news.getStoreId().equals(storeId));
                    }
                })
                .toList();
    }

    /**
     * Membership is checked with List.contains, so a news item appears at most once however often
     * its id repeats in ids. The output order follows the server list, not ids.
     */
    public Observable<List<News>> getNewsByIds(final List<String> ids) {
        return getNewsList()
                .concatMap(new Func1<ListWithCategoryResult<News>, Observable<News>>() {
                    @Override
                    public Observable<News> call(ListWithCategoryResult<News> newsListWithCategoryResult) {
                        return Observable.from(newsListWithCategoryResult.getItems());
                    }
                })
                .filter(new Func1<News, Boolean>() {
                    @Override
                    public Boolean call(News news) {
                        return ids.contains(news.getId());
                    }
                })
                .toList();
    }

    /**
     * Not collected with toList: each matching item is emitted on its own, and when nothing
     * matches the stream completes without any onNext, so subscribers must handle that case.
     */
    public Observable<News> getNewsById(final String id) {
        return getNewsList()
                .concatMap(new Func1<ListWithCategoryResult<News>, Observable<News>>() {
                    @Override
                    public Observable<News> call(ListWithCategoryResult<News> newsListWithCategoryResult) {
                        return Observable.from(newsListWithCategoryResult.getItems());
                    }
                })
                .filter(new Func1<News, Boolean>() {
                    @Override
                    public Boolean call(News news) {
                        return news.getId().equals(id);
                    }
                });
    }

    /**
     * Event-style variant. The outcome is posted on the shared bus as an
     * EventListNewsWithCategory, holding either the error or the result, with the other field
     * null. Posting is valid because these callbacks are observed on the main thread.
     */
    @Deprecated
    public void getNewsListService() {

        getNewsList()
                .subscribe(new Subscriber<ListWithCategoryResult<News>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        LOGGER.e("Retrofit error : " + e);
                        postEvent(new EventListNewsWithCategory(e, null));
                    }

                    @Override
                    public void onNext(ListWithCategoryResult<News> newsListWithCategoryResult) {
                        LOGGER.d("Retrofit NewsList response : 200");
                        postEvent(new EventListNewsWithCategory(null, newsListWithCategoryResult));
                    }
                });
    }


    /******OFFER******/
    public Observable<ListWithCategoryResult<Offer>> getOffersList() {

        // Full offer list with its categories; the offer helpers below each start from a new call
        // to this method.
        return mProxyApiService.getOffers(mContext.getString(
                R.string.app_scheme), 1)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Emits each offer with this id on its own; when none match, the stream completes without
     * emitting.
     */
    public Observable<Offer> getOfferById(final String id) {
        return getOffersList()
                .concatMap(new Func1<ListWithCategoryResult<Offer>, Observable<? extends Offer>>() {
                    @Override
                    public Observable<? extends Offer> call(ListWithCategoryResult<Offer> offerListWithCategoryResult) {
                        return Observable.from(offerListWithCategoryResult.getItems());
                    }
                })
                .filter(new Func1<Offer, Boolean>() {
                    @Override
                    public Boolean call(Offer offer) {
                        return offer.getId().equals(id);
                    }
                });
    }

    /**
     * Emits one list, possibly empty; offers without a store id never match.
     */
    public Observable<List<Offer>> getOffersByStoreId(final String storeId) {
        return getOffersList()
                .concatMap(new Func1<ListWithCategoryResult<Offer>, Observable<Offer>>() {
                    @Override
                    public Observable<Offer> call(ListWithCategoryResult<Offer> offerListWithCategoryResult) {
                        return Observable.from(offerListWithCategoryResult.getItems());
                    }
                })
                .filter(new Func1<Offer, Boolean>() {
                    @Override
                    public Boolean call(Offer offer) {
                        return (offer.getStoreId() != null && offer.getStoreId().equals(storeId));
                    }
                })
                .toList();
    }

    /**
     * Uses List.contains as getNewsByIds does, so duplicates in ids do not duplicate offers and
     * the order follows the server list.
     */
    public Observable<List<Offer>> getOffersByIds(final List<String> ids) {
        return getOffersList()
                .concatMap(new Func1<ListWithCategoryResult<Offer>, Observable<Offer>>() {
                    @Override
                    public Observable<Offer> call(ListWithCategoryResult<Offer> offerListWithCategoryResult) {
                        return Observable.from(offerListWithCategoryResult.getItems());
                    }
                })
                .filter(new Func1<Offer, Boolean>() {
                    @Override
                    public Boolean call(Offer offer) {
                        return ids.contains(offer.getId());
                    }
                })
                .toList();
    }


    /******CINEMA******/
    public Observable<ListMoviesWithCinemaInfo> getListMoviesWithCinemaInfos() {

        // One response carries both the movies and the cinema's own info; the three cinema helpers
        // below each make a new call.
        return mProxyApiService.getMovies(mContext.getString(
                R.string.app_scheme), 1)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
    }


    public Observable<Movie> getMovieById(final String id) {
        return getListMoviesWithCinemaInfos()
                .concatMap(new Func1<ListMoviesWithCinemaInfo, Observable<Movie>>() {
                    @Override
                    public Observable<Movie> call(ListMoviesWithCinemaInfo listMoviesWithCinemaInfo) {
                        return Observable.from(listMoviesWithCinemaInfo.getMovies());
                    }
                })
                .filter(new Func1<Movie, Boolean>() {
                    @Override
                    public Boolean call(Movie movie) {
                        return movie.getId().equals(id);
                    }
                });
    }

    /**
     * Checks each movie against every id until one matches. The effect is the same as contains: a
     * movie appears at most once, and the order follows the server list.
     */
    public Observable<List<Movie>> getMoviesbyIds(final List<String> ids) {
        return getListMoviesWithCinemaInfos()
                .concatMap(new Func1<ListMoviesWithCinemaInfo, Observable<Movie>>() {
                    @Override
                    public Observable<Movie> call(ListMoviesWithCinemaInfo listMoviesWithCinemaInfo) {
                        return Observable.from(listMoviesWithCinemaInfo.getMovies());
                    }
                })
                .filter(new Func1<Movie, Boolean>() {
                    @Override
                    public Boolean call(Movie movie) {
                        for (String id : ids) {
                            if (movie.getId().equals(id)) return true;
                        }
                        return false;
                    }
                })
                .toList();
    }

    /**
     * Keeps only the cinema info, typed as a Store, and drops the movies, producing one emission
     * per response.
     */
    public Observable<Store> getCinema() {
        return getListMoviesWithCinemaInfos()
                .concatMap(new Func1<ListMoviesWithCinemaInfo, Observable<? extends Store>>() {
                    @Override
                    public Observable<? extends Store> call(ListMoviesWithCinemaInfo listMoviesWithCinemaInfo) {
                        return Observable.just(listMoviesWithCinemaInfo.getCinemaInfos());
                    }
                });
    }


    /******MENU******/
    public Observable<List<MenuItem>> getMenus() {

        // Menus arrive as a plain list with no category wrapper, so no flattening is needed.
        return mProxyApiService.getMenus(mContext.getString(
                R.string.app_scheme), 1)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
    }
    
    
    /******STORE******/
    public Observable<ListWithCategoryResult<Store>> getStores() {

        // Full store list with its categories, the source of the store helpers below.
        return mProxyApiService.getStores(mContext.getString(
                R.string.app_scheme), 1)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * A store matches when any of its categories has this id. Because the loop returns on the
     * first hit, a store with two matching categories is still emitted only once.
     */
    public Observable<List<Store>> getStoresByCategory(final String categoryId) {
        return getStores()
                .concatMap(new Func1<ListWithCategoryResult<Store>, Observable<Store>>() {
                    @Override
                    public Observable<Store> call(ListWithCategoryResult<Store> storeListWithCategoryResult) {
                        return Observable.from(storeListWithCategoryResult.getItems());
                    }
                })
                .filter(new Func1<Store, Boolean>() {
                    @Override
                    public Boolean call(Store store) {
                        for (Category category : store.getCategories()) {
                            if (category.getId().equals(categoryId)) return true;
                        }
                        return false;
                    }
                })
                .toList();
    }

    /**
     * Each store appears at most once, in server order, regardless of how the ids are ordered or
     * repeated.
     */
    public Observable<List<Store>> getStoresByIds(final List<String> ids) {
        return getStores()
                .concatMap(new Func1<ListWithCategoryResult<Store>, Observable<Store>>() {
                    @Override
                    public Observable<Store> call(ListWithCategoryResult<Store> storeListWithCategoryResult) {
                        return Observable.from(storeListWithCategoryResult.getItems());
                    }
                })
                .filter(new Func1<Store, Boolean>() {
                    @Override
                    public Boolean call(Store store) {
                        for (String id : ids) {
                            if (store.getId().equals(id)) return true;
                        }
                        return false;
                    }
                })
                .toList();
    }


    /**
     * Emits each store with this id on its own; when none match, the stream completes without
     * emitting.
     */
    public Observable<Store> getStoreById(final String id) {
        return getStores()
                .concatMap(new Func1<ListWithCategoryResult<Store>, Observable<Store>>() {
                    @Override
                    public Observable<Store> call(ListWithCategoryResult<Store> storeListWithCategoryResult) {
                        return Observable.from(storeListWithCategoryResult.getItems());
                    }
                })
                .filter(new Func1<Store, Boolean>() {
                    @Override
                    public Boolean call(Store store) {
                        return store.getId().equals(id);
                    }
                });
    }

    
    /******RESTAURANT******/
    public Observable<ListWithCategoryResult<Restaurant>> getRestaurants() {

        // Unlike the other proxy calls in this class, this one passes 2 rather than 1 as its last
        // argument.
        return mProxyApiService.getRestaurants(mContext.getString(
                R.string.app_scheme), 2)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
    }
    
    /**
     * Keeps only restaurants whose click-and-eat URL passes StringUtils.isNotEmpty, then collects
     * them into one list in server order.
     */
    public Observable<List<Restaurant>> getRestaurantsWithClickAndEat() {
        return getRestaurants()
                .concatMap(new Func1<ListWithCategoryResult<Restaurant>, Observable<Restaurant>>() {
                    @Override
                    public Observable<Restaurant> call(ListWithCategoryResult<Restaurant> restaurantListWithCategoryResult) {
                        return Observable.from(restaurantListWithCategoryResult.getItems());
                    }
                })
                .filter(new Func1<Restaurant, Boolean>() {
                    @Override
                    public Boolean call(Restaurant restaurant) {
                        return StringUtils.isNotEmpty(restaurant.getClickAndEatUrl());
                    }
                })
                .toList();
    }

    
    /**
     * Each restaurant appears at most once, in server order, whatever the order or repetition of
     * ids.
     */
    public Observable<List<Restaurant>> getRestaurantsByIds(final List<String> ids) {
        return getRestaurants()
                .concatMap(new Func1<ListWithCategoryResult<Restaurant>, Observable<Restaurant>>() {
                    @Override
                    public Observable<Restaurant> call(ListWithCategoryResult<Restaurant> restaurantListWithCategoryResult) {
                        return Observable.from(restaurantListWithCategoryResult.getItems());
                    }
                })
                .filter(new Func1<Restaurant, Boolean>() {
                    @Override
                    public Boolean call(Restaurant restaurant) {
                        for (String id : ids) {
                            if (restaurant.getId().equals(id)) return true;
                        }
                        return false;
                    }
                })
                .toList();
    }


    /**
     * Emits each restaurant with this id on its own; when none match, the stream completes without
     * emitting.
     */
    public Observable<Restaurant> getRestaurantById(final String id) {
        return getRestaurants()
                .concatMap(new Func1<ListWithCategoryResult<Restaurant>, Observable<Restaurant>>() {
                    @Override
                    public Observable<Restaurant> call(ListWithCategoryResult<Restaurant> restaurantListWithCategoryResult) {
                        return Observable.from(restaurantListWithCategoryResult.getItems());
                    }
                })
                .filter(new Func1<Restaurant, Boolean>() {
                    @Override
                    public Boolean call(Restaurant restaurant) {
                        return restaurant.getId().equals(id);
                    }
                });
    }
    
    
    /******COUPONING******/
    public Observable<List<Couponing>> getCouponings() {

        // Unlike the other list calls, this one flattens and collects the items itself, so callers
        // receive a plain list and the category data is dropped. Because concatMap and toList come
        // after observeOn, they run on the main thread.
        return mProxyApiService.getCouponings(mContext.getString(
                R.string.app_scheme), 1)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .concatMap(new Func1<ListWithCategoryResult<Couponing>, Observable<? extends Couponing>>() {
                    @Override
                    public Observable<? extends Couponing> call(ListWithCategoryResult<Couponing> couponingListWithCategoryResult) {
                        return Observable.from(couponingListWithCategoryResult.getItems());
                    }
                })
                .toList();
    }


    /******SERVICE******/
    public Observable<ListWithCategoryResult<Service>> getServices() {

        // Full service list with its categories, the source of getServicesByIds.
        return mProxyApiService.getServices(mContext.getString(
                R.string.app_scheme), 1)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Each service appears at most once, in server order, regardless of the order or repetition of
     * ids.
     */
    public Observable<List<Service>> getServicesByIds(final List<String> ids) {
        return getServices()
                .concatMap(new Func1<ListWithCategoryResult<Service>, Observable<Service>>() {
                    @Override
                    public Observable<Service> call(ListWithCategoryResult<Service> serviceListWithCategoryResult) {
                        return Observable.from(serviceListWithCategoryResult.getItems());
                    }
                })
                .filter(new Func1<Service, Boolean>() {
                    @Override
                    public Boolean call(Service service) {
                        for (String id : ids) {
                            if (service.getId().equals(id)) return true;
                        }
                        return false;
                    }
                })
                .toList();
    }

    
    /******PARKING******/
    
    public Observable<List<Parking>> getParkings() {

        // Parkings arrive as a plain list, so they are returned without filtering.
        return mProxyApiService.getParkings(mContext.getString(
                R.string.app_scheme), 1)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
    }

    
    /******ESTABLISHMENT******/
    public Observable<ListWithCategoryResult<Store>> getEstablishments() {

        // Establishments are typed as Store, so the helpers below follow the store lookups but
        // read from this separate source.
        return mProxyApiService.getEstablishments(mContext.getString(
                R.string.app_scheme), 1)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
    }
    
    /**
     * Each establishment appears at most once, in server order, regardless of the order or
     * repetition of ids.
     */
    public Observable<List<Store>> getEstablishmentsByIds(final List<String> ids) {
        return getEstablishments()
                .concatMap(new Func1<ListWithCategoryResult<Store>, Observable<Store>>() {
                    @Override
                    public Observable<Store> call(ListWithCategoryResult<Store> establishmentListWithCategoryResult) {
                        return Observable.from(establishmentListWithCategoryResult.getItems());
                    }
                })
                .filter(new Func1<Store, Boolean>() {
                    @Override
                    public Boolean call(Store store) {
                        for (String id : ids) {
                            if (store.getId().equals(id)) return true;
                        }
                        return false;
                    }
                })
                .toList();
    }


    /**
     * Emits each establishment with this id on its own; when none match, the stream completes
     * without emitting.
     */
    public Observable<Store> getEstablishmentById(final String id) {
        return getEstablishments()
                .concatMap(new Func1<ListWithCategoryResult<Store>, Observable<Store>>() {
                    @Override
                    public Observable<Store> call(ListWithCategoryResult<Store> establishmentListWithCategoryResult) {
                        return Observable.from(establishmentListWithCategoryResult.getItems());
                    }
                })
                .filter(new Func1<Store, Boolean>() {
                    @Override
                    public Boolean call(Store establishment) {
                        return establishment.getId().equals(id);
                    }
                });
    }
    
    
    /******SMART ART******/
    
    public Observable<List<PieceOfArt>> getSmartArts() {

        // Pieces of art arrive as a plain list; both smart art lookups below start from a new call
        // to this method.
        return mProxyApiService.getSmartArts(mContext.getString(
                R.string.app_scheme), 1)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
    }
    
    /**
     * alertName is compared with getAlertName(). Every piece with an equal value is
     * emitted, so there can be more than one match.
     */
    public Observable<PieceOfArt> getSmartArtByAlertName(final String alertName) {
        return getSmartArts()
                .concatMap(new Func1<List<PieceOfArt>, Observable<PieceOfArt>>() {
					@Override
					public Observable<PieceOfArt> call(List<PieceOfArt> piecesOfArt) {
						 return Observable.from(piecesOfArt);
					}
                })
                .filter(new Func1<PieceOfArt, Boolean>() {
                    @Override
                    public Boolean call(PieceOfArt pieceOfArt) {
                        // A null alertName matches nothing, because equals(null) is false.
                        return pieceOfArt.getAlertName().equals(alertName);
                    }
                });
    }

    
    /**
     * Emits each piece with this id on its own; when none match, the stream completes without
     * emitting.
     */
    public Observable<PieceOfArt> getSmartArtById(final String id) {
        return getSmartArts()
                .concatMap(new Func1<List<PieceOfArt>, Observable<PieceOfArt>>() {
					@Override
					public Observable<PieceOfArt> call(List<PieceOfArt> piecesOfArt) {
						 return Observable.from(piecesOfArt);
					}
                })
                .filter(new Func1<PieceOfArt, Boolean>() {
                    @Override
                    public Boolean call(PieceOfArt pieceOfArt) {
                        return pieceOfArt.getId().equals(id);
                    }
                });
    }
    
    
    /******SERVICES SPACE******/
    
    public Observable<ServicesSpace> getServicesSpace() {
        // The language argument comes from Utils.getCorrectLanguage() at each call, so a later
        // language change affects only later requests.
        return mProxyApiService.getServicesSpace(mContext.getString(
                R.string.app_scheme), Utils.getCorrectLanguage(), 1)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
    }


    /******SHOPPING******/
    public Observable<List<Company>> getCompaniesList() {
        // The centre id comes from the config captured in the constructor.
        return mOrchestratorAPIService.getCompanies(mconfig.getFidXebiaCentreId())
		.subscribeOn(Schedulers.newThread())
		.observeOn(AndroidSchedulers.mainThread());
    }

    /******USER SETTINGS******/
    public Observable<LoginResponse> logUser(String gigyaToken, String gigyaSecret, String gigyaId) {
        // Besides the caller's token, secret and id, this sends the config's centre id, the device
        // id from WebserviceUrlBuilder and the literal platform string "android".
        return mOrchestratorAPIService.logUser(gigyaToken, gigyaSecret, mconfig.getFidXebiaCentreId(), gigyaId, WebserviceUrlBuilder.getDeviceId(), "android")
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<LoginResponse> registerByEmail(User newUser) {
        // Each of the three sign-up calls sends JSON_CONTENT together with the user object; the
        // social network variant also sends the token and secret.
        return mOrchestratorAPIService.signUpByEmail(JSON_CONTENT, newUser)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<LoginResponse> registerBySocialNetwork(String gigyaToken, String gigyaSecret, User newUser) {
        return mOrchestratorAPIService.signUpWithSocialNetwork(JSON_CONTENT, gigyaToken, gigyaSecret, newUser)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<LoginResponse> registerByCardRecognition(User newUser) {
        return mOrchestratorAPIService.signUpCardRecognition(JSON_CONTENT, newUser)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
    }

}
