/*
 * Callbacks for a third-party login: its start, its result with need_complete, or its failure.
 */
package unnamed;

import com.bramerix.tourscool.model.ThirdLoginBean;

public interface LoginCallback{

	void onStart();

	void onSuccess(ThirdLoginBean bean, boolean need_complete);

	void onFailure(Throwable t);
}
