// Plain stand-in for the MercadoPago SDK (com.mercadopago), which is not served by any registry
// reachable here. Only what the app calls.
package com.mercadopago.constants;

import com.mercadopago.model.Site;

public class Sites {

    public static final Site ARGENTINA = new Site("MLA", "ARS");
}
