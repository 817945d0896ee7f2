package ads;

import java.util.List;

/**
 * Receives the product list whenever it is loaded or updated.
 */
public interface AdCallback {
    void onProductsUpdated(List products);
}
