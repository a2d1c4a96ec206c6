package ad.table;

import ad.sdk.core.data.local.db.dao.AdPlacementDao;
import ad.sdk.core.data.local.db.dao.AdvertisementDao;
import adsdk.internal.core.data.local.db.dao.ClearableDao;
import adsdk.internal.core.data.local.db.dao.ContinueEntityDao;
import adsdk.internal.core.data.local.db.dao.ExpiringDao;
import ad.sdk.core.data.local.db.dao.FreqControlDao;
import ad.sdk.core.data.local.db.dao.LocationDao;
import adsdk.internal.core.data.local.db.dao.MetaEntityDao;
import ad.sdk.core.data.local.db.dao.PushAppDao;
import ad.sdk.core.data.local.db.dao.TransmitRequestDao;
import ad.sdk.core.util.lazy.AdItemCreator;
import ad.sdk.core.util.lazy.AdItemFactory;

/**
 * Holds one factory per local table, so each table's DAO comes from a single registry.
 */
public final class CacheRegistry {

    /**
     * Each factory is handed a creator; the table object is built only when the creator's create()
     * is called.
     */
    public AdItemFactory<ExpiringDao> adContentCache = new AdItemFactory<>(true, new AdItemCreator<ExpiringDao>() {
        @Override
        public ExpiringDao create() {
            return new AdContentCache();
        }
    });

    public AdItemFactory<AdvertisementDao> advertisementCache = new AdItemFactory<>(true, new AdItemCreator<AdvertisementDao>() {
        @Override
        public AdvertisementDao create() {
            return new AdvertisementTable();
        }
    });

    public AdItemFactory<AdPlacementDao> adPlacementCache = new AdItemFactory<>(true, new AdItemCreator<AdPlacementDao>() {
        @Override
        public AdPlacementDao create() {
            return new AdPlacementTable();
        }
    });

    public AdItemFactory<FreqControlDao> freqControlCache = new AdItemFactory<>(true, new AdItemCreator<FreqControlDao>() {
        @Override
        public FreqControlDao create() {
            return new FreqControlTable();
        }
    });

    public AdItemFactory<ContinueEntityDao> monitorCache = new AdItemFactory<>(true, new AdItemCreator<ContinueEntityDao>() {
        @Override
        public ContinueEntityDao create() {
            return new MonitorCache();
        }
    });

    public AdItemFactory<TransmitRequestDao> transmitRequestTable = new AdItemFactory<>(true, new AdItemCreator<TransmitRequestDao>() {
        @Override
        public TransmitRequestDao create() {
            return new TransmitRequestTable();
        }
    });

    public AdItemFactory<ClearableDao> monitorTable = new AdItemFactory<>(true, new AdItemCreator<ClearableDao>() {
        @Override
        public ClearableDao create() {
            return new MonitorTable();
        }
    });

    public AdItemFactory<MetaEntityDao> appIconCache = new AdItemFactory<>(true, new AdItemCreator<MetaEntityDao>() {
        @Override
        public MetaEntityDao create() {
            return new AppIconCache();
        }
    });

    /**
     * Assigned in the constructor rather than here, so it is set only once field initializers have
     * run.
     */
    public AdItemFactory<PushAppDao> pushAppTable;

    /**
     * Field initializers run before this body, so all factories declared above already exist here.
     */
    public CacheRegistry() {
        // The location factory is built but never stored
        new AdItemFactory<>(true, new AdItemCreator<LocationDao>() {
            @Override
            public LocationDao create() {
                return new LocationCache();
            }
        });

        // Must stay in the constructor; getPushAppTable() reads this field and relies on it being
        // set by then.
        pushAppTable = new AdItemFactory<>(true, new AdItemCreator<PushAppDao>() {
            @Override
            public PushAppDao create() {
                return new PushAppTable();
            }
        });
    }

    /**
     * Delegates to Holder, whose static field is created when Holder is first initialized; JVM
     * class initialization runs that once, even across threads.
     */
    public static CacheRegistry getInstance() {
        return CacheRegistry.Holder.getInstance();
    }

    /**
     * The instance field is public and non-final, so code that reassigns it changes what
     * getInstance() returns.
     */
    public static class Holder {
        public static CacheRegistry instance = new CacheRegistry();

        public static CacheRegistry getInstance() {
            return instance;
        }
    }

    /**
     * Each getter returns whatever the matching factory's get() yields, so creation and reuse
     * rules live in the factory.
     */
    public PushAppDao getPushAppTable() {
        return pushAppTable.get();
    }

    public AdvertisementDao getAdvertisementCache() {
        return advertisementCache.get();
    }

    public AdPlacementDao getAdPlacementCache() {
        return adPlacementCache.get();
    }

    public FreqControlDao getFreqControlCache() {
        return freqControlCache.get();
    }

    public ContinueEntityDao getMonitorCache() {
        return monitorCache.get();
    }

    public ClearableDao getMonitorTable() {
        return monitorTable.get();
    }

    public TransmitRequestDao getTransmitRequestTable() {
        return transmitRequestTable.get();
    }

    public MetaEntityDao getAppIconCache() {
        return appIconCache.get();
    }

    public ExpiringDao getAdContentCache() {
        return adContentCache.get();
    }

}
