/*
 * Gets the latest VBackup and the rows for a query and column list through VBackupCliente. The
 * client is built from the Retrofit bound with @LambdaUtil, and the CognitoServicio token is sent
 * on each call. Any exception goes to util.guardarError and is rethrown as ServicioExcepcion.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.cliente.VBackupCliente;
import com.fennemex.vampp.cognito.CognitoServicio;
import com.fennemex.vampp.entidad.VBackup;
import com.fennemex.vampp.excepcion.ServicioExcepcion;
import com.fennemex.vampp.guice.LambdaUtil;
import com.fennemex.vampp.util.Util;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Remote implementation of ServicioVBackup through VBackupCliente.
 */
public class ServicioVBackupAPI implements ServicioVBackup {

    @Inject private Util util;
    @Inject @LambdaUtil private Retrofit retrofit;
    @Inject private CognitoServicio cognitoServicio;

    /**
     * Returns null for a non-2xx response, the same as when there is no backup yet.
     */
    @Override
    public VBackup obtenerUltimo() {
        try {
            VBackupCliente cliente = retrofit.create(VBackupCliente.class);
            String token = cognitoServicio.getToken();
            Response<VBackup> respuesta = cliente.obtenerUltimo(token).execute();
            if (!respuesta.isSuccessful()) return null;
            return respuesta.body();
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error obteniendo el último respaldo", ex);
        }
    }

    @Override
    public List<Object[]> obtenerConsultaPorColumnas(List<String> nombreColumnas, String consulta) {
        try {
            VBackupCliente cliente = retrofit.create(VBackupCliente.class);
            String token = cognitoServicio.getToken();
            // The client takes the query before the column names, the reverse of this method's
            // parameter order.
            Response<List<Object[]>> respuesta = cliente.obtenerConsultaPorColumnas(token, consulta, nombreColumnas).execute();
            // A non-2xx reply gives an empty list, unlike the null from obtenerUltimo, so callers
            // can iterate this fallback without a null check.
            if (!respuesta.isSuccessful()) return new ArrayList<>();
            return respuesta.body();
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
        }
    }
}
