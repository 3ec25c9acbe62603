/*
 * Keeps, for each parent flow, a list of the latest PreciseDataBean recorded for each of its
 * events, in one process-wide instance. Every method turns an EventType into a map key the same
 * way: the parent type's enum name, with packageName appended for GAME_DOWNLOAD and GAME_INSTALL
 * when it is non-empty. setCurrentEventData fills the lists, getPrevEventData and getEventList
 * read them, and removeEventList clears one key. The writers are synchronized on the instance; the
 * readers are not.
 */
package com.uc108.mobile.basicexperience;

import android.text.TextUtils;

import com.uc108.preciselogsdk.PreciseDataBean;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class EventDataManager {

    /**
     * The key is a parent type name, optionally followed by a package name. setCurrentEventData
     * replaces a bean whose event string matches rather than adding a second one.
     */
    private Map<String, LinkedList<PreciseDataBean>> keyEventMap = new ConcurrentHashMap<>();

    /**
     * The holder class is loaded only on the first call to getInstance, so INSTANCE is built
     * lazily and once.
     */
    private static class KeyEventHolder {
        public static final EventDataManager INSTANCE = new EventDataManager();
    }

    public static EventDataManager getInstance() {
        return KeyEventHolder.INSTANCE;
    }


    public PreciseDataBean getPrevEventData(EventType event) {
        // An empty packageName means no suffix is appended, so download and install events use the
        // bare parent name as their key.
        return getPrevEventData(event, "");
    }


    public PreciseDataBean getPrevEventData(EventType event, String packageName) {
        PreciseDataBean preciseDataBean = null;
        try {
            if (event == null) {
                return null;
            }
            // The parent depends on BasicEventUtil.isFirstStart at call time. For LAUNCH_APP the
            // key is FIRST_LAUNCH_APP on a first start and LAUNCH_APP otherwise, so a lookup made
            // after the flag changes uses a different key than the write did.
            FatherEventType fatherEventType = event.getFatherEventData();
            if (fatherEventType == null) {
                return null;
            }
            // DEFAULT covers parent codes that have no case in the mapping, such as 21130.
            // setCurrentEventData never stores those, so there is nothing to find.
            if (fatherEventType == FatherEventType.DEFAULT) {
                return null;
            }
            String fatherEvent = fatherEventType.name();
            // Only download and install flows are kept per game. With a non-empty packageName p,
            // the key is GAME_DOWNLOAD followed by p, so downloads of different packages keep
            // separate lists.
            if ((fatherEventType == FatherEventType.GAME_DOWNLOAD || fatherEventType == FatherEventType.GAME_INSTALL)
                    && !TextUtils.isEmpty(packageName)) {
                fatherEvent += packageName;
            }
            List<PreciseDataBean> dataList = keyEventMap.get(fatherEvent);
            if (null == dataList || dataList.size() == 0) {
                return null;
            }
            for (PreciseDataBean preciseDataBeanTem : dataList) {
                if (null == preciseDataBeanTem) {
                    continue;
                }
                // Stored beans are matched by the code string from getEvent, for example "20103"
                // for INIT_TCYDB on a first start.
                if (String.valueOf(event.getEvent()).equals(preciseDataBeanTem.event)) {
                    return preciseDataBeanTem;
                }
            }
            // If no bean exists for this exact event, the most recently appended bean of the same
            // parent is returned instead.
            return dataList.get(dataList.size() - 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return preciseDataBean;
    }

    public LinkedList<PreciseDataBean> getEventList(EventType eventData, String packageName) {
        LinkedList<PreciseDataBean> dataList = null;
        try {
            if (eventData == null) {
                return dataList;
            }
            FatherEventType fatherEventType = eventData.getFatherEventData();
            if (fatherEventType == null) {
                return dataList;
            }
            if (fatherEventType == FatherEventType.DEFAULT) {
                return dataList;
            }
            String fatherEvent = fatherEventType.name();
            if ((fatherEventType == FatherEventType.GAME_DOWNLOAD || fatherEventType == FatherEventType.GAME_INSTALL)
                    && !TextUtils.isEmpty(packageName)) {
                fatherEvent += packageName;
            }
            // Returns the stored list itself, not a copy, so later setCurrentEventData calls on
            // the same key show through it. Returns null when nothing was stored.
            return keyEventMap.get(fatherEvent);
        } catch (Exception e) {

        }
        return dataList;
    }


    public synchronized void setCurrentEventData(EventType eventData, PreciseDataBean preciseDataBean) {
        setCurrentEventData(eventData, preciseDataBean, "");
    }

    /**
     * Synchronized so that looking up, creating and replacing entries in a list do not interleave
     * with another writer or with removeEventList.
     */
    public synchronized void setCurrentEventData(EventType eventData, PreciseDataBean preciseDataBean, String packageName) {
        try {
            if (eventData == null || preciseDataBean == null) {
                return;
            }
            FatherEventType fatherEventType = eventData.getFatherEventData();
            if (fatherEventType == null) {
                return;
            }
            if (fatherEventType == FatherEventType.DEFAULT) {
                return;
            }
            String fatherEvent = fatherEventType.name();
            if ((fatherEventType == FatherEventType.GAME_DOWNLOAD || fatherEventType == FatherEventType.GAME_INSTALL)
                    && !TextUtils.isEmpty(packageName)) {
                fatherEvent += packageName;
            }

            List<PreciseDataBean> dataList = keyEventMap.get(fatherEvent);
            // An absent or empty list is replaced by a new one holding only this bean.
            if (null == dataList || dataList.size() == 0) {
                dataList = new LinkedList<PreciseDataBean>();
                dataList.add(preciseDataBean);
                keyEventMap.put(fatherEvent, (LinkedList<PreciseDataBean>) dataList);
            } else {
                int index = 0;
                boolean isNeedReplace = false;
                for (PreciseDataBean preciseDataBeanTem : dataList) {
                    if (null == preciseDataBeanTem) {
                        continue;
                    }
                    if (preciseDataBeanTem.event.equals(preciseDataBean.event)) {
                        isNeedReplace = true;
                        break;
                    }
                    index++;
                }
                // Replacing at the same index keeps the event's first position while updating its
                // bean. An unseen event is appended to the end, which makes it the fallback that
                // getPrevEventData returns.
                if (isNeedReplace) {
                    dataList.remove(index);
                    dataList.add(index, preciseDataBean);
                } else {
                    dataList.add(preciseDataBean);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public synchronized void removeEventList(EventType eventData) {
        removeEventList(eventData, "");
    }

    public synchronized void removeEventList(EventType eventData, String packageName) {
        try {
            if (eventData == null) {
                return;
            }
            FatherEventType fatherEventType = eventData.getFatherEventData();
            if (fatherEventType == null) {
                return;
            }
            if (fatherEventType == FatherEventType.DEFAULT) {
                return;
            }
            String fatherEvent = fatherEventType.name();
            if ((fatherEventType == FatherEventType.GAME_DOWNLOAD || fatherEventType == FatherEventType.GAME_INSTALL)
                    && !TextUtils.isEmpty(packageName)) {
                fatherEvent += packageName;
            }
            // Drops the whole list for the key, so the next setCurrentEventData starts a new one.
            keyEventMap.remove(fatherEvent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
