/*
 * Reads and writes Park records through DbManager. The current park is the one whose id matches
 * the signed-in user's last park id.
 */
package cn.aldevia.workgo.common.manager;

import cn.aldevia.workgo.domain.user.Park;

import java.util.List;

public class ParkManager {
    private static volatile ParkManager instance;

    public static ParkManager getInstance() {
        if (instance == null) {
            synchronized (ParkManager.class) {
                if (instance==null) {
                    instance = new ParkManager();
                }
            }
        }
        return instance;
    }

    private ParkManager() {
    }

    public List<Park> searchPark(String park){
        // Wraps the term in % on both sides for a LIKE match on parkName, so "east" becomes
        // "%east%" and matches any name containing it.
        return DbManager.getInstance().getQueryLike(Park.class,"parkName","%"+park+"%");
    }

    public void savePark(List<Park> list){
        DbManager.getInstance().insertAll(list);
    }

    /**
     * Removes every stored park except the current one: that park is dropped from the loaded list
     * and the rest are deleted. Any exception is swallowed.
     */
    public void deletePark(){
        try {
            List<Park> list = DbManager.getInstance().getQueryAll(Park.class);
            for (Park park : list){
                if (park.getParkId().equals(getParkId())){
                    list.remove(park);
                    break;
                }
            }
            DbManager.getInstance().deleteList(list);
        }catch (Exception e){

        }
    }

    public Park getPark(){
        // Falls back to an empty Park, so callers never receive null.
        Park park = DbManager.getInstance().getQueryById(getParkId(), Park.class);
        if (park == null){
            park = new Park();
        }
        return park;
    }

    /**
     * 存储当前园区
     */
    public void savePark(Park park){
        DbManager.getInstance().insert(park);
    }

    public String getParkId(){
        if (UserManager.getInstance().getUserInfo() == null){
            return null;
        }else {
            return UserManager.getInstance().getUserInfo().getLastParkId();
        }
    }
}
