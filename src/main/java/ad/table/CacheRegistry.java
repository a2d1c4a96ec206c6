/*
 * Holds one process-wide registry of table objects, each wrapped in an AdItemFactory whose creator
 * builds the concrete table. Callers reach the registry through getInstance, which goes through
 * the nested Holder. They then use the typed getters, which return whatever the matching factory's
 * get yields and expose each table only through its DAO interface. Most factories are field
 * initializers; the push app one is set in the constructor.
 */
package ad.table;

import adsdk.internal.core.data.local.db.dao.AdDao;
import adsdk.internal.core.data.local.db.dao.ClearableDao;
import adsdk.internal.core.data.local.db.dao.ExpiringDao;
import adsdk.internal.core.data.local.db.dao.FlushableDao;
import adsdk.internal.core.data.local.db.dao.KeyedDao;
import adsdk.internal.core.data.local.db.dao.LongIdDao;
import adsdk.internal.core.data.local.db.dao.MetaEntityDao;
import adsdk.internal.core.data.local.db.dao.PackageEntityDao;
import adsdk.internal.core.data.local.db.dao.PackageScopedDao;
import adsdk.internal.core.data.local.db.dao.StoredRecordDao;
import ad.sdk.core.util.item.AdItemCreator;
import ad.sdk.core.util.item.AdItemFactory;

public final class CacheRegistry {

    /**
     * Each creator only constructs a new table; when it runs is left to AdItemFactory.
     */
    public AdItemFactory<ExpiringDao> adContentCache = new AdItemFactory<>(true, new AdItemCreator<ExpiringDao>() {
        @Override
        public ExpiringDao create() {
            return new AdContentCache();
        }
    });

    public AdItemFactory<FlushableDao> advertisementCache = new AdItemFactory<>(true, new AdItemCreator<FlushableDao>() {
        @Override
        public FlushableDao create() {
            return new AdvertisementTable();
        }
    });

    public AdItemFactory<AdDao> adPlacementCache = new AdItemFactory<>(true, new AdItemCreator<AdDao>() {
        @Override
        public AdDao create() {
            return new AdPlacementTable();
        }
    });

    public AdItemFactory<KeyedDao> freqControlCache = new AdItemFactory<>(true, new AdItemCreator<KeyedDao>() {
        @Override
        public KeyedDao create() {
            return new FreqControlTable();
        }
    });

    public AdItemFactory<PackageEntityDao> monitorCache = new AdItemFactory<>(true, new AdItemCreator<PackageEntityDao>() {
        @Override
        public PackageEntityDao create() {
            return new MonitorCacheTable();
        }
    });

    public AdItemFactory<ClearableDao> transmitRequestTable = new AdItemFactory<>(true, new AdItemCreator<ClearableDao>() {
        @Override
        public ClearableDao create() {
            return new TransmitRequestTable();
        }
    });

    public AdItemFactory<LongIdDao> monitorTable = new AdItemFactory<>(true, new AdItemCreator<LongIdDao>() {
        @Override
        public LongIdDao create() {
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
     * Not final and assigned in the constructor, after the field initializers above have already
     * run.
     */
    public AdItemFactory<PackageScopedDao> pushAppTable;

    public CacheRegistry() {
        // The location factory is built but never stored
        new AdItemFactory<>(true, new AdItemCreator<StoredRecordDao>() {
            @Override
            public StoredRecordDao create() {
                return new LocationCache();
            }
        });

        // Java runs the field initializers before this body, so every stored factory is in place
        // once the constructor returns.
        pushAppTable = new AdItemFactory<>(true, new AdItemCreator<PackageScopedDao>() {
            @Override
            public PackageScopedDao create() {
                return new PushAppTable();
            }
        });
    }

    public static CacheRegistry getInstance() {
        // Delegating to Holder defers creating the instance until Holder is first used, and JVM
        // class initialization makes that creation happen once per class loader.
        return CacheRegistry.Holder.getInstance();
    }

    public static class Holder {
        /**
         * The field is public and not final, so getInstance returns whatever value it holds at
         * call time.
         */
        public static CacheRegistry instance = new CacheRegistry();

        public static CacheRegistry getInstance() {
            return instance;
        }
    }

    /**
     * Each getter exposes only the interface type, not the concrete table class.
     */
    public PackageScopedDao getPushAppTable() {
        return pushAppTable.get();
    }

    public FlushableDao getAdvertisementCache() {
        return advertisementCache.get();
    }

    public AdDao getAdPlacementCache() {
        return adPlacementCache.get();
    }

    public KeyedDao getFreqControlCache() {
        return freqControlCache.get();
    }

    public PackageEntityDao getMonitorCache() {
        return monitorCache.get();
    }

    public LongIdDao getMonitorTable() {
        return monitorTable.get();
    }

    public ClearableDao getTransmitRequestTable() {
        return transmitRequestTable.get();
    }

    public MetaEntityDao getAppIconCache() {
        return appIconCache.get();
    }

    /**
     * The ad content table is reached as an ExpiringDao, the interface through which
     * AdContentCache offers purgeByAdId.
     */
    public ExpiringDao getAdContentCache() {
        return adContentCache.get();
    }

}
