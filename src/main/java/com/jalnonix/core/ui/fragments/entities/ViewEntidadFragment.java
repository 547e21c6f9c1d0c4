package com.jalnonix.core.ui.fragments.entities;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalnonix.core.JalnonixApplication;
import com.jalnonix.core.api.models.ApiError;
import com.jalnonix.core.api.models.entity.Entity;
import com.jalnonix.core.api.models.user.Company;
import com.jalnonix.core.api.models.user.ExtraInformation;
import com.jalnonix.core.api.models.virtualdisk.VirtualDiskFile;
import com.jalnonix.core.service.ApiCallbacks;
import com.jalnonix.core.service.EntityService;
import com.jalnonix.core.service.VirtualDiskService;
import com.jalnonix.core.dialogs.DialogUtils;
import com.jalnonix.core.ui.activities.CreateEditEntityActivity;
import com.jalnonix.core.ui.fragments.BaseFragment;
import com.jalnonix.core.ui.fragments.virtualdisk.UploadedListFragment;
import com.jalnonix.core.util.AttachmentUploader;
import com.jalnonix.core.util.IntentFactory;
import com.jalnonix.core.util.PermissionUtils;
import com.leinardi.android.speeddial.SpeedDialActionItem;
import com.leinardi.android.speeddial.SpeedDialOverlayLayout;
import com.leinardi.android.speeddial.SpeedDialView;
import com.v2msoft.jalnonix.R;

import java.util.List;
import timber.log.Timber;

/**
 * Fragmento general que muestra los datos de un cliente o proveedor y permite acceder a diferentes
 * acciones sobre ellos
 */
public class ViewEntidadFragment extends BaseFragment {

    // Acción para volver a mostrar el diálogo de adjuntar documento una vez que tengamos el permiso de almacenamiento
    private static final int PENDING_ACTION_STORAGE = 0;
    // Acción para preparar la foto una vez que tengamos el permiso de la cámara
    private static final int PENDING_ACTION_CAMERA = 2;

    // Vista que contiene el listado de ficheros adjuntos al cliente o proveedor
    @BindView(R.id.cardViewFicherosAdjuntos)
    CardView cardViewFicherosAdjuntos;

    // Layout que contiene el campo de porcentaje de descuento
    @BindView(R.id.layout_discountPercentage)
    LinearLayout layout_discountPercentage;
    // Layout que contiene el campo personalizado de la entidad (Cliente/Proveedor)
    @BindView(R.id.campoPersonalizado1Layout)
    LinearLayout campoPersonalizado1Layout;
    // Layout que contiene el campo personalizado 2 de la entidad (Cliente/Proveedor)
    @BindView(R.id.campoPersonalizado2Layout)
    LinearLayout campoPersonalizado2Layout;
    // Layout que contiene el campo de código 'Fax'
    @BindView(R.id.faxLayout)
    LinearLayout faxLayout;
    // Layout que contiene el campo de 'teléfono'
    @BindView(R.id.telefonoLayout)
    LinearLayout telefonoLayout;
    // Layout que contiene el campo de dirección
    @BindView(R.id.addressLayout)
    LinearLayout addressLayout;
    // Layout que contiene el campo de 'código postal'
    @BindView(R.id.postalCodeLayout)
    LinearLayout postalCodeLayout;
    // Layout que contiene el campo de 'población'
    @BindView(R.id.poblacionLayout)
    LinearLayout poblacionLayout;
    // Layout que contiene el campo de 'provincia'
    @BindView(R.id.provinciaLayout)
    LinearLayout provinciaLayout;
    // Layout que contiene el campo de 'país'
    @BindView(R.id.paisLayout)
    LinearLayout paisLayout;

    // Vista de texto con el nombre del campo personalizado 1 de la entidad (cliente o proveedor)
    @BindView(R.id.campoPersonalizado1TitleTextView)
    TextView campoPersonalizado1TitleTextView;
    // Vista de texto con el nombre del campo personalizado 2 de la entidad (cliente o proveedor)
    @BindView(R.id.campoPersonalizado2TitleTextView)
    TextView campoPersonalizado2TitleTextView;
    // Vista de texto que muestra el 'fax'
    @BindView(R.id.faxTextView)
    TextView faxTextView;
    // Vista de texto que muestra el campo personalizado 2 de la entidad (cliente o proveedor)
    @BindView(R.id.campoPersonalizado2TextView)
    TextView campoPersonalizado2TextView;
    // Vista de texto que muestra el campo personalizado 1 de la entidad (cliente o proveedor)
    @BindView(R.id.campoPersonalizado1TextView)
    TextView campoPersonalizado1TextView;
    // Vista de texto que muestra el campo 'país'
    @BindView(R.id.paisTextView)
    TextView paisTextView;
    // Vista de texto que muestra el campo 'provincia'
    @BindView(R.id.provinciaTextView)
    TextView provinciaTextView;
    // Vista de texto que muestra el campo 'población'
    @BindView(R.id.poblacionTextView)
    TextView poblacionTextView;
    // Vista de texto que muestra el campo 'código postal'
    @BindView(R.id.postalCodeTextView)
    TextView postalCodeTextView;
    // Vista de texto que muestra el campo de la 'dirección'
    @BindView(R.id.addressTextView)
    TextView addressTextView;
    // Vista de texto que muestra el campo del 'teléfono'
    @BindView(R.id.telefonoTextView)
    TextView telefonoTextView;
    // Vista de texto que muestra el campo del porcentaje de descuento
    @BindView(R.id.discountPercentage)
    TextView discountPercentage;
    // Vista de texto con el correo electrónico de la entidad actual (cliente o proveedor)
    @BindView(R.id.entityEmailTextView)
    TextView entityEmailTextView;
    // Vista de texto con el NIF o CIF de la entidad actual (cliente o proveedor)
    @BindView(R.id.entityNifTextView)
    TextView entityNifTextView;
    // Vista de texto con el nombre de la entidad (cliente o proveedor)
    @BindView(R.id.entityNameTextView)
    TextView entityNameTextView;

    // Capa que se superpone al desplegar la botonera de acciones rápidas
    @BindView(R.id.speed_dial_overlay)
    SpeedDialOverlayLayout speedDialOverlayLayout;

    // Botonera de acciones rápidas
    @BindView(R.id.speed_dial_view)
    SpeedDialView speedDialView;

    // Vista desplazable verticalmente que contiene los datos de la entidad (cliente o proveedor)
    @BindView(R.id.entityScroll)
    ScrollView scrollView;

    // Barra de progreso mostrada mientras se cargan los ficheros adjuntos
    @BindView(R.id.progressBar_ficherosAdjuntos)
    ProgressBar ficherosAdjuntosProgressBar;

    // Objeto que gestiona los ficheros que se adjuntan al cliente o proveedor
    private AttachmentUploader attachmentPresenter;

    // Entidad que puede ser cliente o proveedor
    private Entity entity;
    // Fichero temporal de la foto que se va a adjuntar a un cliente/proveedor concreto
    private String pictureTempFile;

    // Receptor que refresca el listado de ficheros adjuntos cuando se completa una subida
    private BroadcastReceiver uploadCompleteReceiver = new BroadcastReceiver() {
        // No intent extras are read; any matching broadcast triggers a full refresh.
        @Override
        public void onReceive(Context context, Intent intent) {
            Timber.d("onReceive - ViewEntidadFragment: Received UploadComplete event");
            refreshAttachments();
        }
    };

    // Receptor que refresca el listado de ficheros adjuntos cuando se elimina un fichero pendiente
    private BroadcastReceiver deleteCompleteReceiver = new BroadcastReceiver() {
        // Same handling as the upload receiver, for the deletion broadcast.
        @Override
        public void onReceive(Context context, Intent intent) {
            Timber.d("onReceive - ViewEntidadFragment: Deleted Complete event");
            refreshAttachments();
        }
    };

    // Variable que define si la vista actual es de tipo cliente o proveedor
    private int entityMode = -1;
    // Acción pendiente de ejecutar cuando el usuario conceda el permiso solicitado
    private int pendingPermissionAction = -1;
    // Indica si los receptores de subidas y borrados están registrados
    private boolean receiversRegistered = false;

    // Método que añade un botón a la botonera acciones rápidas de la entidad (cliente o proveedor)
    private void addSpeedDialAction(int id, int icon, int strResourceId) {
        // Añadimos el botón a la botonera de acciones
        speedDialView.addActionItem(
                new SpeedDialActionItem.Builder(id, icon)
                        .setLabel(getString(strResourceId))
                        .setFabImageTintColor(
                                ContextCompat.getColor(getContext(), R.color.white)
                        )
                        .create()
        );
    }

    // Método que añade un botón a la botonera acciones rápidas de la entidad (cliente o proveedor)
    private void addSpeedDialActionIfPresent(String value, int id, int icon, int strResourceId) {
        // Comprobamos que un campo ha sido introducido por el usuario
        if (value != null && !value.trim().isEmpty()) {
            // Añadimos el botón a la botonera de acciones
            addSpeedDialAction(id, icon, strResourceId);
        }
    }

    /**
     * These registrations pair with the two unregisterReceiver calls in onDestroy.
     */
    private void registerUploadReceivers() {
        // Registramos el receptor de subidas de ficheros completadas
        getContext().registerReceiver(uploadCompleteReceiver, new IntentFilter("com.jalnonix.PENDING_FILE_UPLOAD_COMPLETED"));
        // Registramos el receptor de ficheros pendientes eliminados
        getContext().registerReceiver(deleteCompleteReceiver, new IntentFilter("com.jalnonix.INTENT_FILTER_PENDING_FILE_UPLOAD_DELETED"));
        receiversRegistered = true;
    }

    // Método que borra todas las acciones rápidas de la botonera
    private void clearSpeedDialActions() {
        // Recorremos todas las acciones de la entidad (cliente o proveedor)
        for (SpeedDialActionItem item: speedDialView.getActionItems()) {
            // Borramos la acción de la botonera
            speedDialView.removeActionItem(item);
        }
    }

    // Método que nos dice si la tarjeta de ficheros adjuntos está oculta
    private boolean isAttachmentsHidden() {
        // Obtenemos la visibilidad de la tarjeta
        int visibility = cardViewFicherosAdjuntos.getVisibility();
        // Comprobamos si la vista no es visible
        return visibility == View.GONE;
    }

    // Método que recupera el modo, el cliente o proveedor y el nombre del fichero temporal si
    // recreásemos la aplicación
    private void restoreState(Bundle bundle) {
        // Comprobamos si la entidad está sin crear, la variable modo es -1 y el bundle tiene datos
        if (entity == null && entityMode == -1 && bundle != null && !bundle.isEmpty()) {
            // Si existe la clave para identificar el tipo de entidad en el bundle
            if (bundle.containsKey("SAVED_BUNDLE_MODE_KEY")) {
                // Guardamos el tipo de entidad (cliente o proveedor)
                entityMode = bundle.getInt("SAVED_BUNDLE_MODE_KEY");
            }
            // Si existe la clave para identificar la entidad en el bundle
            if (bundle.containsKey("SAVED_BUNDLE_ENTITY_KEY")) {
                // Recuperamos la entidad
                entity = (Entity) bundle.getSerializable("SAVED_BUNDLE_ENTITY_KEY");
            }
            // Si existe la clave para identificar el nombre del fichero temporal usado para la foto
            // en el bundle
            if (bundle.containsKey("SAVED_BUNDLE_PICTURE_TEMP_FILE")) {
                // Recuperamos el nombre del fichero
                pictureTempFile = bundle.getString("SAVED_BUNDLE_PICTURE_TEMP_FILE");
            }
        }
    }

    // Método que refresca el listado de ficheros adjuntos al cliente/proveedor
    private void refreshAttachments() {
        // Only the first page is requested, and it alone decides whether the card is shown. entity
        // must be non-null, because its id is read as an argument before the call starts.
        VirtualDiskService.listChildrenFirstPage(new ApiCallbacks.Callback<List<VirtualDiskFile>>() {
            // A null or empty first page and a failed call end the same way: progress bar and card
            // both GONE, with no message to the user.
            @Override
            public void onSuccess(List<VirtualDiskFile> result) {
                // Si el resultado devuelto no está vacío y contiene elementos
                if (result != null && result.size() > 0) {
                    // Mostramos la lista
                    showAttachmentsList();
                }
                else {
                    // Ocultamos la progress bar
                    ficherosAdjuntosProgressBar.setVisibility(View.GONE);
                    // Hacemos invisible la vista de ficheros adjuntos
                    cardViewFicherosAdjuntos.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Throwable exception, ApiError error) {
                // Ocultamos la progress bar
                ficherosAdjuntosProgressBar.setVisibility(View.GONE);
                // Hacemos invisible la vista de ficheros adjuntos
                cardViewFicherosAdjuntos.setVisibility(View.GONE);
            }
        }, entity.getId());
    }

    /**
     * Crea el fragmento en modo cliente o proveedor según el tipo de la entidad
     */
    public static ViewEntidadFragment createFragment(Entity entity) {
        // Any type other than Customer, including a null type, produces provider mode. A null
        // entity is not accepted here.
        if (entity.getEntityType() == Entity.TYPE.Customer) {
            return ViewEntidadFragment.newCustomerInstance(entity);
        }
        else {
            return ViewEntidadFragment.newProviderInstance(entity);
        }
    }

    /**
     * Crea el fragmento en modo cliente pasándole la entidad a mostrar
     */
    public static ViewEntidadFragment newCustomerInstance(Entity entity) {
        // Fields are set directly rather than through arguments. Mode 0 is customer, 1 is provider
        // and -1 means unset. After recreation these values come back only from
        // onSaveInstanceState through restoreState.
        ViewEntidadFragment fragment = new ViewEntidadFragment();
        fragment.entity = entity;
        fragment.entityMode = 0;
        return fragment;
    }

    /**
     * Crea el fragmento en modo proveedor pasándole la entidad a mostrar
     */
    public static ViewEntidadFragment newProviderInstance(Entity entity) {
        // Same as newCustomerInstance but with mode 1.
        ViewEntidadFragment fragment = new ViewEntidadFragment();
        fragment.entity = entity;
        fragment.entityMode = 1;
        return fragment;
    }

    // Mostrar diálogo para adjuntar un fichero
    private void showAttachDocumentDialog() {
        // Comprobamos que tenemos los permisos de almacenamiento
        if (!PermissionUtils.hasStoragePermission(getContext())) {
            // Guardamos la acción para el permiso de almacenamiento
            pendingPermissionAction = PENDING_ACTION_STORAGE;
            // Volvemos a pedir los permisos
            PermissionUtils.requestStoragePermissionFromFragment(this);
            // Salimos del método
            return;
        }

        // The position of each label in this array is the which value received in onClick below.
        String[] options = new String[]{
                getString(R.string.Hacer_foto),
                getString(R.string.Seleccionar_documento)
        };

        // Si ya tenemos el permiso de almacenamiento, mostramos el diálogo de selección de fichero o imagen
        DialogUtils.showListDialogRes(
                R.string.Adjuntar_documento, true,
                new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, options),
                getActivity(),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Index 0 is the "Hacer_foto" entry and runs pickDocument, which handles
                        // the camera permission and the photo file. Index 1 is
                        // "Seleccionar_documento" and runs takePicture, which calls pickFile.
                        // These cases must stay in step with the order of the options array.
                        switch (which) {
                            case 0:
                                pickDocument();
                                break;

                            case 1:
                                takePicture();
                                break;
                        }
                    }
                });
    }

    // Método para mostrar el diálogo de confirmación para borrar la entidad (cliente o proveedor)
    private void confirmDeleteEntity() {

        // Obtenemos el identificador del tipo de entidad
        int entityTypeId = entity.getEntityType() == Entity.TYPE.Customer? R.string.Cliente : R.string.Proveedor;

        // Construimos el texto con el tipo de entidad en función de si es cliente o proveedor
        String message = String.format(getString(R.string.Estas_seguro_eliminar_entidad), getString(entityTypeId));

        // Muestra un diálogo personalizado con el texto y las respuesta por defecto del diálogo
        DialogUtils.showDialog(
                // Título por defecto del diálogo
                getString(R.string.Atencion),
                // Mensaje del diálogo
                message,
                // Contexto
                getActivity(),
                // Respuesta afirmativa del diálogo
                getString(R.string.Aceptar),
                // Método que se ejecutará si el usuario confirma la eliminación de la entidad
                // Elimina el cliente o proveedor
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Mostramos la carga y eliminamos la entidad
                        showLoading(true);
                        // showLoading(true) comes first so the loading state covers the whole
                        // request. Both callbacks in deleteEntity turn it off again.
                        deleteEntity();
                    }
                },
                // Respuesta negativa del diálogo
                getString(R.string.Cancelar),
                // No se realiza ninguna acción si el usuario cancela
                null
        );
    }

    // Método que muestra la localización del cliente en el mapa
    private void openMaps() {
        // Obtenemos la dirección del cliente o proveedor
        String address = entity.getAddress();
        // Obtenemos el código postal del cliente o proveedor
        String postalCode = entity.getPostalCode();
        // Obtenemos la ciudad del cliente o proveedor
        String county = entity.getCity();
        // Obtenemos la provincia del cliente o proveedor
        String province = entity.getProvince();
        // Obtenemos el país del cliente o proveedor
        String country = entity.getCountry();

        if (isAdded()) {
            // Llamada a la aplicación de mapas con los datos necesarios para mostrar la ubicación del
            // cliente o proveedor en el mapa
            startActivity(IntentFactory.createMapsIntent(address, postalCode, county, province, country));
        }
    }

    // Método que llama al móvil
    private void dialPhone() {
        // Obtenemos el teléfono del cliente o proveedor
        String phone = entity.getPhone();

        if (isAdded()) {
            // Llamada a la aplicación Teléfono con el número de teléfono
            startActivity(IntentFactory.createDialIntent(phone));
        }
    }

    // Método que hace una llamada a la app de correo con las direcciones de correo
    private void sendEmail() {
        // Obtenemos el email del cliente o proveedor
        String email = entity.getEmail();

        if (isAdded()) {
            // Llamada a la aplicación de correo con el email para el envío de correos
            startActivity(IntentFactory.createEmailIntent(email, null, null, null, null));
        }
    }

    // Método que abre la selección de un documento a adjuntar
    private void takePicture() {
        // Without an uploader, nothing happens and the user gets no feedback.
        if (attachmentPresenter != null) {
            attachmentPresenter.pickFile();
        }
    }

    /**
     * This sets the overlay and the action listener, plus the scroll listener on API 23 and above.
     */
    private void setupSpeedDial() {
        // Definir que el layout padre del speed dial de acciones rápidas
        speedDialView.setOverlayLayout(speedDialOverlayLayout);

        // Listener
        speedDialView.setOnActionSelectedListener(new SpeedDialView.OnActionSelectedListener() {
            @Override
            public boolean onActionSelected(SpeedDialActionItem actionItem) {

                // These ids are the ones added in setupSpeedDialActions; any id without a case is
                // ignored.
                switch (actionItem.getId()) {
                    case R.id.maps_button:
                        openMaps();
                        break;

                    case R.id.send_email_button:
                        sendEmail();
                        break;

                    case R.id.edit_button:
                        openEditEntity();
                        break;

                    case R.id.phone_button:
                        dialPhone();
                        break;

                    case R.id.attach_document_button:
                        showAttachDocumentDialog();
                        break;

                    default:
                        break;
                }

                // Returning false lets SpeedDialView close the menu after the action has run.
                return false;
            }
        });

        // Escucho el scroll para ocultar el speed dial si se hace scroll hacia abajo
        setupScrollListener();
    }

    private void deleteEntity() {

        EntityService.deleteEntity(entity, new ApiCallbacks.Callback<Long>() {
            @Override
            public void onSuccess(Long result) {
                // Loading is hidden before the message is shown and before leaving the screen.
                showLoading(false);

                // Muestra un mensaje diferente dependiendo del tipo de entidad
                int stringMessage = entity.getEntityType() == Entity.TYPE.Customer
                        ? R.string.Cliente_eliminado_correctamente
                        : R.string.Proveedor_eliminado_correctamente;

                showMessage(getString(stringMessage));

                // The screen is left only after a successful delete. On failure, the user stays on
                // the entity with the error message.
                exitScreen();
            }

            @Override
            public void onFailure(Throwable exception, ApiError error) {
                showLoading(false);
                showMessage(exception.getMessage());
            }
        });
    }

    // Mostrar los datos de la entidad (cliente o proveedor)
    private void showEntityData() {
        // Si el usuario no está logueado salimos
        if (!JalnonixApplication.getInstance().isLoggedIn()) return;

        // Mostramos el nombre del cliente o proveedor
        entityNameTextView.setText(entity.getOrganization());
        // Mostramos el NIF o CIF
        entityNifTextView.setText(entity.getNif());

        // Obtener el email del cliente o proveedor
        String email = entity.getEmail();

        // A null, empty or whitespace-only email hides the row. Text is only set when the row is
        // shown, so a hidden view keeps its previous text.
        if (email == null || email.trim().isEmpty()) {
            // Ocultar el correo electrónico
            entityEmailTextView.setVisibility(View.GONE);
        }
        else {
            entityEmailTextView.setVisibility(View.VISIBLE);
            entityEmailTextView.setText(email);
        }

        // Dirección
        this.showOptionalField(entity.getAddress(), addressTextView, addressLayout);
        // Código postal
        this.showOptionalField(entity.getPostalCode(), postalCodeTextView, postalCodeLayout);
        // Ciudad
        this.showOptionalField(entity.getCity(), poblacionTextView, poblacionLayout);
        // Provincia
        this.showOptionalField(entity.getProvince(), provinciaTextView, provinciaLayout);
        // País
        this.showOptionalField(entity.getCountry(), paisTextView, paisLayout);
        // Teléfono
        this.showOptionalField(entity.getPhone(), telefonoTextView, telefonoLayout);
        // Fax
        this.showOptionalField(entity.getFax(), faxTextView, faxLayout);

        // Campo personalizado 1
        this.showOptionalField(entity.getCustomField1(), campoPersonalizado1TextView, campoPersonalizado1Layout);
        // Campo personalizado 2
        this.showOptionalField(entity.getCustomField2(), campoPersonalizado2TextView, campoPersonalizado2Layout);

        // Los nombres de los campos personalizados los guardamos en el perfil de empresa de la cuenta de usuario
        this.showCustomFieldTitles();

        // setupSpeedDialActions clears the menu first, so running showEntityData again from
        // onResume or after an edit does not duplicate buttons.
        setupSpeedDialActions();

        // Obtenemos el porcentaje de descuento de esta entidad
        double discountPercentage = entity.getDiscountPercentage();

        // Si el descuento es mayor que 0
        if (discountPercentage > 0) {
            // Mostrar el campo de porcentaje de descuento
            String formatPercentage = String.format("%1$.2f%%", discountPercentage);

            // Mostramos un string con el porcentaje de descuento
            this.discountPercentage.setText(formatPercentage);

            // Hacemos visible el campo de porcentaje de descuento
            this.discountPercentage.setVisibility(View.VISIBLE);
            // Example: a discount of 12.5 shows as "12.50%". String.format uses the default
            // locale, so the decimal separator may be a comma.
            layout_discountPercentage.setVisibility(View.VISIBLE);
        } else {
            // Ocultar el campo de porcentaje de descuento
            this.discountPercentage.setVisibility(View.GONE);
            // A discount of zero or below hides both the text and its layout.
            layout_discountPercentage.setVisibility(View.GONE);
        }
        // This runs on every call that gets past the login check, including from onResume and
        // after an edit. When the user is not logged in, nothing on the screen is updated and
        // attachments are not refreshed.
        refreshAttachments();
    }

    /**
     * Muestra el fragmento UploadedListFragment con los ficheros adjuntos si la tarjeta estaba oculta
     */
    private void showAttachmentsList() {
        // Obtenemos el gestor de fragmentos
        FragmentManager fragmentManager = getFragmentManager();

        // The list fragment is only added while the card is GONE. Repeated refreshes from
        // onResume, the two broadcasts or an edit therefore do not replace a list that is already
        // showing. A null fragmentManager skips the whole step.
        if (fragmentManager != null && isAttachmentsHidden()) {
            // Mostramos la vista de los ficheros adjuntos ocultando el progress bar
            setAttachmentsLoading(true);

            // Creamos un nuevo bundle para mostrar el listado de ficheros adjuntos al cliente/proveedor
            Bundle args = new Bundle();
            // Añadimos el id del cliente/proveedor
            args.putLong("ID_CUSTOMER_PROVIDER", entity.getId());

            // Creamos la instancia al fragmento de mostrar el listado de ficheros adjuntos al
            // cliente/proveedor
            Fragment fragment = new UploadedListFragment();

            // Añadimos los argumentos de la entidad (cliente o proveedor)
            fragment.setArguments(args);

            // Colocamos el fragmento en su contenedor, el FrameLayout
            fragmentManager.beginTransaction()
                    // Reemplazamos el fragmento actual por el nuevo fragmento especificado
                    .replace(R.id.frameLayoutDV, fragment, "FRAGMENT_TAG_VIRTUAL_DISK_ATTACH")
                    // Confirmamos la transacción
                    .commitAllowingStateLoss();
        } else if (fragmentManager != null) {
            // A list already showing is reloaded, so a file just attached joins it.
            Fragment fragment = fragmentManager.findFragmentByTag("FRAGMENT_TAG_VIRTUAL_DISK_ATTACH");
            if (fragment instanceof UploadedListFragment) {
                ((UploadedListFragment) fragment).setupAdapter();
            }
        }
    }

    /**
     * Muestra la tarjeta de ficheros adjuntos ocultando la ProgressBar, o al revés.
     */
    private void setAttachmentsLoading(boolean showingLoading) {
        // Passing true makes the card VISIBLE and the progress bar GONE; false does the opposite.
        // showAttachmentsList passes true just before adding the list fragment.
        cardViewFicherosAdjuntos.setVisibility(showingLoading ? View.VISIBLE : View.GONE);
        ficherosAdjuntosProgressBar.setVisibility(showingLoading ? View.GONE : View.VISIBLE);
    }

    /**
     * Rehace las acciones rápidas: editar y adjuntar documento siempre, y mapa, correo electrónico
     * y llamada sólo si la entidad tiene dirección, email o teléfono
     */
    private void setupSpeedDialActions() {

        // Eliminar todas las acciones rápidas anteriores
        clearSpeedDialActions();

        // Añadir botón de acción de editar cliente o proveedor
        int strId_label1 = entity.getEntityType() == Entity.TYPE.Customer ? R.string.Editar_cliente : R.string.Editar_proveedor;
        // Edit and attach are always added. Map, email and phone are added only when the matching
        // field has non-blank text.
        addSpeedDialAction(R.id.edit_button, R.drawable.edit_white_24, strId_label1);

        // Botón de acción del mapa, si hay dirección
        addSpeedDialActionIfPresent(entity.getAddress(), R.id.maps_button,
                R.drawable.maps_white_24, R.string.Accion_ver_en_mapa);
        // Botón de enviar correo electrónico, si hay email
        addSpeedDialActionIfPresent(entity.getEmail(), R.id.send_email_button
                , R.drawable.email_white_24, R.string.Accion_enviar_email);
        // Botón de llamada por teléfono, si hay teléfono
        addSpeedDialActionIfPresent(entity.getPhone(), R.id.phone_button
                , R.drawable.phone_white_24, R.string.Accion_llamar);
        // Botón de adjuntar documento
        addSpeedDialAction(R.id.attach_document_button, R.drawable.ic_attach, R.string.Accion_adjuntar_documento);
    }

    // Mostrar el nombre de los campos personalizados de la entidad (cliente o proveedor)
    private void showCustomFieldTitles() {
        // Obtenemos los datos de la empresa
        Company company = JalnonixApplication.getInstance().getMeUser().getCompany();

        // Without a company, the title views keep whatever text they already had.
        if (company == null) return;

        // Obtenemos la información extra de la cuenta de usuario(Campos personalizados)
        ExtraInformation extraInformation = company.getExtraInformation();

        // Without extra information, the title views are likewise left unchanged.
        if (extraInformation == null) return;

        // Obtenemos el nombre del campo personalizado 1
        String field1 = extraInformation.getCustomEntityField1Name();
        campoPersonalizado1TitleTextView.setText(field1);

        // Obtenemos el nombre del campo personalizado 2
        String field2 = extraInformation.getCustomEntityField2Name();
        campoPersonalizado2TitleTextView.setText(field2);
    }

    /**
     * Muestra u oculta la información del cliente, como por ejemplo, el NIF, fax, población, etc.
     *
     * @param value Valor de texto del campo
     * @param textView Vista de texto
     * @param groupView Vista contenedora del resto de componentes a mostrar u ocultar
     */
    private void showOptionalField(String value, TextView textView, ViewGroup groupView) {
        // The same rule applies to every optional field: null, empty or whitespace-only hides the
        // whole group. The TextView keeps its previous text while hidden.
        if (value == null || value.trim().isEmpty()) {
            groupView.setVisibility(View.GONE);
        }
        else {
            groupView.setVisibility(View.VISIBLE);
            textView.setText(value);
        }
    }

    // Método que oculta la botonera al desplazar hacia abajo y la muestra al desplazar hacia arriba
    private void setupScrollListener() {
        // Si la API está en la versión 23 (Android 6) o superior...
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // View.setOnScrollChangeListener only exists from API 23, so on older versions the
            // speed dial stays visible while scrolling.
            scrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    SpeedDialView speedDialView = ViewEntidadFragment.this.speedDialView;

                    // A growing scrollY means the content moved further down. The buttons hide
                    // then and reappear on any other scroll change, including purely horizontal
                    // ones.
                    if (scrollY > oldScrollY) {
                        speedDialView.hide();
                    }
                    else {
                        speedDialView.show();
                    }
                }
            });
        }
    }

    // Método que prepara el fichero para hacer la foto a adjuntar
    private void pickDocument() {
        // Si no tenemos el permiso de la cámara
        if (!PermissionUtils.hasCameraPermission(getContext())) {
            // Guardamos la acción para preparar el fichero para cargar la foto
            pendingPermissionAction = PENDING_ACTION_CAMERA;
            // Volvemos a pedir los permisos
            PermissionUtils.requestCameraPermissionFromFragment(ViewEntidadFragment.this);
            // Salimos del método
            return;
        }

        // Preparamos el fichero para la hacer la foto
        if (attachmentPresenter != null) {
            // The returned file name is kept so the 1998 result can hand it back to the uploader.
            pictureTempFile = attachmentPresenter.createPictureFile();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Mostrar el diálogo de confirmación para borrar la entidad (cliente o proveedor)
        if (item.getItemId() == R.id.delete_action) {
            // Returning true marks the delete item as handled; all other items go to the
            // superclass.
            confirmDeleteEntity();
            return true;
        }
        else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // This replays the action that triggered the permission request when onPermissionResult
        // returns true. The initial value -1 matches no case, so a result with nothing pending
        // does nothing.
        if (PermissionUtils.onPermissionResult(getActivity(), requestCode, permissions, grantResults)) {
            switch (pendingPermissionAction) {
                case PENDING_ACTION_STORAGE:
                    showAttachDocumentDialog();
                    break;
                case PENDING_ACTION_CAMERA:
                    pickDocument();
                    break;
            }
        }
    }

    /**
     * Entity data is redrawn on every resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Mostrar los datos de la entidad (cliente o proveedor)
        showEntityData();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // All three values are written even when unset: mode -1 and a null file name. The entity
        // is stored as Serializable, and restoreState reads the same keys back.
        super.onSaveInstanceState(outState);
        outState.putInt("SAVED_BUNDLE_MODE_KEY", entityMode);
        outState.putSerializable("SAVED_BUNDLE_ENTITY_KEY", entity);
        outState.putString("SAVED_BUNDLE_PICTURE_TEMP_FILE", pictureTempFile);
    }

    /**
     * Método para abrir el formulario de edición de la entidad
     */
    public void openEditEntity() {
        // Construimos el intent de edición de la entidad (cliente o proveedor)
        Intent intent = CreateEditEntityActivity.buildEditIntent(
                // Contexto
                getContext(),
                // Entidad (cliente o proveedor)
                entity,
                true);
        // Abrimos el formulario para editar el registro
        startActivityForResult(intent, 2000);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any result other than RESULT_OK is dropped before the switch, so neither the edit branch
        // nor attachmentPresenter ever sees a cancelled result.
        if (resultCode != Activity.RESULT_OK) return;

        // 2000 is the request code openEditEntity passes to startActivityForResult. 1998 gets the
        // temp file name added before delegation. Every other code goes to attachmentPresenter
        // unchanged.
        switch (requestCode) {
            // Edición de la entidad
            case 2000:
                // Obtenemos el cliente o proveedor editado del intent
                Entity entityResult = CreateEditEntityActivity.getEntityFromIntent(data);

                // A null entity from the intent leaves the current entity and the screen as they
                // were.
                if (entityResult != null) {
                    entity = entityResult;
                    // Mostrar los datos del cliente o proveedor
                    showEntityData();
                    getActivity().invalidateOptionsMenu();
                }
                break;

            // Foto hecha con la cámara
            case 1998:
                if (attachmentPresenter != null) {

                    // The result intent can be null, so an empty one is created to carry the file
                    // name to the uploader.
                    if (data == null) data = new Intent();

                    // The temp file name comes from pictureTempFile. onSaveInstanceState stores it
                    // and restoreState reads it back, so it survives the fragment being recreated
                    // while the camera is open.
                    data.putExtra(
                            "TEMP_PICTURE_FILE",
                            pictureTempFile
                    );

                    attachmentPresenter.onActivityResult(requestCode, resultCode, data);
                }
                break;

            default:
                if (attachmentPresenter != null) {
                    attachmentPresenter.onActivityResult(requestCode, resultCode, data);
                }
                break;
        }
    }

    /**
     * onCreate restores state before building the AttachmentUploader because the uploader receives
     * the entity at construction. With the steps swapped, a recreated fragment would pass a null
     * entity. The uploader is built only once, so later restores do not replace it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Recuperamos el modo, el cliente o proveedor y el nombre del fichero temporal si
        // recreásemos la aplicación
        restoreState(savedInstanceState);

        if(attachmentPresenter == null){
            attachmentPresenter = new AttachmentUploader(this.entity);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        AppCompatActivity activity = (AppCompatActivity) getActivity();
        if (activity != null) {
            // This adds the delete item handled in onOptionsItemSelected.
            activity.getMenuInflater().inflate(R.menu.delete, menu);

            ActionBar actionBar = activity.getSupportActionBar();
            if (actionBar != null) {
                actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
                actionBar.setDisplayHomeAsUpEnabled(true);

                // Sin entidad no hay nada que mostrar: volvemos a la pantalla inicial
                if (entity == null) {
                    // With no entity there is nothing to title, so the app goes to the splash
                    // screen and this screen finishes. The return skips the title. This path is
                    // only reached when both the activity and its support action bar exist.
                    startActivity(IntentFactory.createSplashIntent(activity));
                    finish();
                    return;
                }

                int stringId = entity.getEntityType() == Entity.TYPE.Customer? R.string.Cliente : R.string.Proveedor;
                // The title is the localised type word, a space, then the organization name.
                actionBar.setTitle(getString(stringId) + " " + entity.getOrganization());
            }
        }
    }

    /**
     * restoreState is called again here. Once onCreate has restored the entity and mode, its guard
     * turns this second call into a no-op.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Recuperamos el modo, el cliente o proveedor y el nombre del fichero temporal si
        // recreásemos la aplicación
        restoreState(savedInstanceState);

        // Obtener el layout donde estarán todas las vistas de la entidad (Cliente o Proveedor).
        View view = inflater.inflate(R.layout.fragment_view_entity, container, false);

        // Enlazar las vistas con ButterKnife
        ButterKnife.bind(this, view);

        // Configurar la botonera de acciones rápidas
        setupSpeedDial();

        registerUploadReceivers();

        // This relies on onCreate having run first: attachmentPresenter is created there and is
        // not null-checked here.
        attachmentPresenter.attachFragment(this);

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both receivers are registered in onCreateView. unregisterReceiver throws
        // IllegalArgumentException for a receiver that is not registered, so they are only
        // unregistered when those registrations have happened.
        if (attachmentPresenter != null) {
            attachmentPresenter.release();
        }
        if (receiversRegistered) {
            getContext().unregisterReceiver(uploadCompleteReceiver);
            getContext().unregisterReceiver(deleteCompleteReceiver);
            receiversRegistered = false;
        }
    }
}
