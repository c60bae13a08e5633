package com.pritalia.datas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.pritalia.BackendTest;
import com.pritalia.URApplication;
import com.pritalia.datas.bean.LoginResponse;
import com.pritalia.datas.bean.News;
import com.pritalia.datas.bean.NewsType;
import com.pritalia.datas.bean.Offer;
import com.pritalia.datas.bean.Restaurant;
import com.pritalia.datas.bean.Store;
import com.pritalia.helper.UBSharedPreferencesHelper;
import com.pritalia.webservice.event.EventListNewsWithCategory;
import com.squareup.otto.Subscribe;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class DataManagerTest extends BackendTest {

    private DataManager dataManager;

    @Before
    public void setUp() {
        dataManager = URApplication.get(RuntimeEnvironment.getApplication()).getComponent().dataManager();
    }

    @Test
    public void mallConfigComesFromTheAssetUntilTheServerCopyIsStored() throws Exception {
        // Removing the stored config makes the first getMallConfig fall back to the bundled asset,
        // whose endpoint is empty and whose API key is emulator.
        UBSharedPreferencesHelper.remove("config");
        Config config = dataManager.getMallConfig();
        assertEquals("", config.getAzureEndpoint());
        assertEquals("emulator", config.getGeolocTelmenoApiKey());
        // Waits up to 10 s for a server copy to be stored in preferences; the next getMallConfig
        // must then return that copy instead of the asset.
        waitFor(() -> UBSharedPreferencesHelper.getConfig() != null);
        assertEquals("Endpoint=engagement.example.com;AppId=pritalia",
                dataManager.getMallConfig().getAzureEndpoint());
        assertNotNull(dataManager.getMallInfos());
    }

    @Test
    public void languagePicksExactThenSameLanguageThenEnglishThenDefault() {
        // The resolution order traced: nl-NL matches exactly; fr-CA has no exact match but shares
        // fr with fr-FR; de-DE shares nothing and falls to en-GB.
        assertEquals("nl-NL", dataManager.getLanguage("nl-NL"));
        assertEquals("fr-FR", dataManager.getLanguage("fr-CA"));
        assertEquals("en-GB", dataManager.getLanguage("de-DE"));
        // With a language list that has no English entry, de-DE gets the declared default nl-BE;
        // the last case has only a default.
        UBSharedPreferencesHelper.setLanguages("{\"languages\":[\"fr-FR\",\"nl-BE\"],\"defaultLanguage\":\"nl-BE\"}");
        assertEquals("nl-BE", dataManager.getLanguage("de-DE"));
        UBSharedPreferencesHelper.setLanguages("{\"defaultLanguage\":\"fr-FR\"}");
        assertEquals("fr-FR", dataManager.getLanguage("de-DE"));
    }

    @Test
    public void contentCallsFilterTheServersLists() throws Exception {
        List<News> news = await(dataManager.getNewsByCategory(NewsType.FIDELITY_OFFERS));
        assertEquals("n3", news.get(0).getId());
        assertEquals(1, news.size());
        List<Store> beauty = await(dataManager.getStoresByCategory("beauty"));
        assertEquals("s3", beauty.get(0).getId());
        List<Restaurant> clickAndEat = await(dataManager.getRestaurantsWithClickAndEat());
        assertEquals(1, clickAndEat.size());
        assertEquals("a2", await(dataManager.getSmartArtByAlertName("ENTER_ART_2")).getId());
        // Ids requested as o3, o1 come back as o1, then o3, not in the requested order.
        List<Offer> offers = await(dataManager.getOffersByIds(Arrays.asList("o3", "o1")));
        assertEquals("o1", offers.get(0).getId());
        assertEquals("o3", offers.get(1).getId());
        // Date.getYear counts years from 1900, hence the subtraction.
        assertEquals(2027 - 1900, offers.get(1).getValidityTo().getYear());
        assertEquals("c1", await(dataManager.getCinema()).getId());
        assertEquals(2, await(dataManager.getCompaniesList()).size());
        assertEquals(2, await(dataManager.getCouponings()).size());
    }

    @Test
    public void servicesSpaceIsAskedInTheDeviceLanguage() throws Exception {
        // The default locale is saved and restored in finally, so the French setting cannot leak
        // into later tests.
        Locale before = Locale.getDefault();
        Locale.setDefault(Locale.FRANCE);
        try {
            assertEquals("Espace services", await(dataManager.getServicesSpace()).getName());
        } finally {
            Locale.setDefault(before);
        }
    }

    @Test
    public void deprecatedNewsCallPostsItsEventOnTheBus() throws Exception {
        final EventListNewsWithCategory[] got = new EventListNewsWithCategory[1];
        Object subscriber = new Object() {
            @Subscribe
            public void on(EventListNewsWithCategory event) {
                got[0] = event;
            }
        };
        // The subscriber is registered before the call so the event cannot be missed. It is
        // unregistered in finally so it does not catch other tests' events.
        DataManager.getBus().register(subscriber);
        try {
            dataManager.getNewsListService();
            waitFor(() -> got[0] != null);
        } finally {
            DataManager.getBus().unregister(subscriber);
        }
        assertNull(got[0].getError());
        assertEquals(4, got[0].getResult().getItems().size());
    }

    @Test
    public void logUserFindsTheCustomerByGigyaUid() throws Exception {
        // The server knows uid-marie, so the login returns that customer's id, a Bearer
        // authorization and VIP status.
        LoginResponse known = await(dataManager.logUser("tok", "sec", "uid-marie"));
        assertEquals("C1001", known.getCustomer().getCustomerId());
        assertTrue(known.getSession().getAuthorization().startsWith("Bearer "));
        assertTrue(known.getCustomer().isVIP());
        // An unknown uid still logs in, with an empty customer id and the server's email for that
        // user.
        LoginResponse unknown = await(dataManager.logUser("tok", "sec", "uid-tom"));
        assertEquals("", unknown.getCustomer().getCustomerId());
        assertEquals("tom@example.com", unknown.getCustomer().getEmail());
    }
}
