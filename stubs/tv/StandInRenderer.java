// Stand-in for a TV (a DLNA renderer device): a jUPnP MediaRenderer:1 with the given friendly name on
// a UPnP service of its own, whose AVTransport:1 handles SetAVTransportURI, Play and Stop.
package tv;

import org.jupnp.DefaultUpnpServiceConfiguration;
import org.jupnp.UpnpService;
import org.jupnp.UpnpServiceImpl;
import org.jupnp.binding.annotations.AnnotationLocalServiceBinder;
import org.jupnp.binding.annotations.UpnpAction;
import org.jupnp.binding.annotations.UpnpInputArgument;
import org.jupnp.binding.annotations.UpnpServiceId;
import org.jupnp.binding.annotations.UpnpServiceType;
import org.jupnp.binding.annotations.UpnpStateVariable;
import org.jupnp.model.DefaultServiceManager;
import org.jupnp.model.ValidationException;
import org.jupnp.model.meta.DeviceDetails;
import org.jupnp.model.meta.DeviceIdentity;
import org.jupnp.model.meta.LocalDevice;
import org.jupnp.model.meta.LocalService;
import org.jupnp.model.types.UDADeviceType;
import org.jupnp.model.types.UDN;
import org.jupnp.model.types.UnsignedIntegerFourBytes;

import java.util.UUID;

public class StandInRenderer {
    public final String udn = UUID.randomUUID().toString();
    private final UpnpService upnpService = new UpnpServiceImpl(new DefaultUpnpServiceConfiguration(false) {
    });
    private final LocalService<AVTransport> service = new AnnotationLocalServiceBinder().read(AVTransport.class);

    public StandInRenderer(String friendlyName) throws ValidationException {
        service.setManager(new DefaultServiceManager<>(service, AVTransport.class));
        upnpService.startup();
        upnpService.getRegistry().addDevice(new LocalDevice(new DeviceIdentity(new UDN(udn)),
                new UDADeviceType("MediaRenderer"), new DeviceDetails(friendlyName), service));
    }

    public AVTransport transport() {
        return service.getManager().getImplementation();
    }

    public void shutdown() {
        upnpService.shutdown();
    }

    /** Keeps the URI, its metadata and the transport state. */
    @org.jupnp.binding.annotations.UpnpService(serviceId = @UpnpServiceId("AVTransport"),
            serviceType = @UpnpServiceType("AVTransport"))
    public static class AVTransport {
        @UpnpStateVariable(sendEvents = false)
        private UnsignedIntegerFourBytes A_ARG_TYPE_InstanceID;
        @UpnpStateVariable(sendEvents = false)
        private volatile String A_ARG_TYPE_CurrentURI;
        @UpnpStateVariable(sendEvents = false)
        private volatile String A_ARG_TYPE_CurrentURIMetaData;
        @UpnpStateVariable(sendEvents = false)
        private String A_ARG_TYPE_Speed;
        /**
         * Not a UPnP state variable, so the state is neither evented nor readable by any action,
         * unlike a real renderer's TransportState.
         */
        private volatile String state = "NO_MEDIA_PRESENT";

        /**
         * Ignores InstanceID, which AVTransport:1 checks, and takes any URI without fetching or
         * checking it.
         */
        @UpnpAction
        public void setAVTransportURI(@UpnpInputArgument(name = "InstanceID") UnsignedIntegerFourBytes instanceId,
                                      @UpnpInputArgument(name = "CurrentURI") String uri,
                                      @UpnpInputArgument(name = "CurrentURIMetaData") String metadata) {
            A_ARG_TYPE_CurrentURI = uri;
            A_ARG_TYPE_CurrentURIMetaData = metadata;
            state = "STOPPED";
        }

        /**
         * Sets PLAYING even when no URI was set and ignores Speed, whereas AVTransport:1 refuses
         * Play while no media is present.
         */
        @UpnpAction
        public void play(@UpnpInputArgument(name = "InstanceID") UnsignedIntegerFourBytes instanceId,
                         @UpnpInputArgument(name = "Speed") String speed) {
            state = "PLAYING";
        }

        @UpnpAction
        public void stop(@UpnpInputArgument(name = "InstanceID") UnsignedIntegerFourBytes instanceId) {
            state = "STOPPED";
        }

        public String getUri() {
            return A_ARG_TYPE_CurrentURI;
        }

        public String getMetadata() {
            return A_ARG_TYPE_CurrentURIMetaData;
        }

        public String getState() {
            return state;
        }
    }
}
