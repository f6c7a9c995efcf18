/*
 * Forwards each observed list of product ids into a mediator, and kind decides both the target's
 * class and the field that receives the list, so kind and target must be built to match.
 */
package app.billing;

import androidx.lifecycle.Observer;

import java.util.List;

/**
 * Observer of product-id lists, chosen by kind. 6: passes each list on as the value of the
 * SkuSourceMediator (target). 7: passes the ids of new purchases on into the SkuCatalog's
 * (target) sourcesMediator.
 */
public final class ProductIdsObserver implements Observer<List<String>> {
    public final int kind;
    /**
     * Cast in onChanged according to kind; a target of the wrong class throws ClassCastException
     * on the first change.
     */
    public final Object target;

    public ProductIdsObserver(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onChanged(List<String> value) {
        switch (kind) {
            case 6:
                ((SkuSourceMediator) target).setValue(value);
                return;
            case 7:
                ((SkuCatalog) target).sourcesMediator.setValue(value);
                return;
        }
    }
}
