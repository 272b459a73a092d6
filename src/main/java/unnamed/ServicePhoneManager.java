/*
 * Keeps the service phone list in one shared instance and shows it in a phone-list popup on
 * request.
 */
package unnamed;

import android.content.Context;

import com.bramerix.tourscool.model.ServicePhoneModel;

import java.util.List;

/**
 * @Description:
 * 服务电话管理器
 */
public class ServicePhoneManager {
    private List<ServicePhoneModel.PhoneBean> phones;

    // 私有构造函数
    private ServicePhoneManager() {
    }

    // 获取单例
    public static ServicePhoneManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * The list is stored by reference; later changes the caller makes to it show up in the next
     * popup.
     */
    public void setPhones(List<ServicePhoneModel.PhoneBean> phones) {
        this.phones = phones;
    }

    public List<ServicePhoneModel.PhoneBean> getPhones() {
        return phones;
    }

    /**
     * Does nothing until a non-empty list has been set, so an empty popup never appears.
     */
    public void showPhoneDialog(Context context){
        if(phones == null || phones.size() == 0){
            return;
        }
        PhoneListPopup phoneListPopup = new PhoneListPopup(context);
        phoneListPopup.showPhoneList(phones);
    }

    // 静态内部类实现单例
    static class InstanceHolder {
        private static final ServicePhoneManager instance = new ServicePhoneManager();
    }
}
