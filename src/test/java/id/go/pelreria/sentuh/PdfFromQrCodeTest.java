/*
 * Robolectric tests that turn scanned QR text into a downloaded PDF shown in a viewer, and that
 * check the messages shown when the text or the server's reply can't be used. The scan screen
 * starts an external scanner for a result. scanned stands in for that scanner by answering the
 * pending request with a SCAN_RESULT extra, so it has to run after the screen has started it.
 * scanWithCamera grants the camera before creating the screen, while the first test goes through
 * the runtime permission request instead.
 */
package id.go.pelreria.sentuh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.github.barteksc.pdfviewer.PDFView;

import id.go.pelreria.sentuh.activity.PdfViewerActivity;
import id.go.pelreria.sentuh.activity.ScanQrCodePermissionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Job 9: a certificate's PDF from its QR code, and the checks on the scanned text and the reply. */
@RunWith(RobolectricTestRunner.class)
public class PdfFromQrCodeTest extends ServerTestBase {

    @Test
    public void scannedCodeDownloadsAndShowsPdf() throws Exception {
        logIn("budi", "budi123");
        ScanQrCodePermissionActivity scan = fromMainMenu(R.id.scan_qrcode_button);

        // The screen asks for the camera as it starts, and the test answers that request by hand,
        // the way the system would after the user allows it.
        ShadowActivity.PermissionsRequest request = shadowOf(scan).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[0]);
        shadowOf(scan.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        scan.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        // The scanner is only started after the grant, and scanned then answers it.
        scanned(scan, "https://documents.example/dokumen/SRT-0001");

        // The download runs in the background; the scan screen finishes and hands over to the
        // viewer once it is done.
        waitUntil(scan::isFinishing);
        PdfViewerActivity viewer = next(scan);
        PDFView pdf = viewer.findViewById(R.id.pdf_view);
        // A page count of 1 shows that the served bytes were parsed as a PDF.
        assertEquals(1, pdf.getPageCount());
    }

    @Test
    public void textThatIsNotAnHttpUrlIsRefused() throws Exception {
        ScanQrCodePermissionActivity scan = scanWithCamera();
        scanned(scan, "SRT-0001");

        assertTrue(scan.isFinishing());
        assertEquals(scan.getString(R.string.msg_pdf_domain_not_supported), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unknownDocumentAndReplyThatIsNotPdfShowTheirMessages() throws Exception {
        ScanQrCodePermissionActivity scan = scanWithCamera();
        scanned(scan, "https://documents.example/dokumen/SRT-9999");
        // An unknown document id gets a 404, which is reported in the dialog tagged
        // download_pdf_failed with the status code in its text.
        assertEquals(scan.getString(R.string.msg_non200_response, 404), message(scan, "download_pdf_failed"));

        // A fresh screen is needed here because the first screen's scanner request has already
        // been answered.
        scan = scanWithCamera();
        scanned(scan, "https://documents.example/MobileService/ContentManagement.svc/GetDaftarLayanan");
        // This path answers, but not with a PDF, so the failure is the load message and not a
        // status code.
        assertEquals(scan.getString(R.string.msg_can_not_load_pdf_document), message(scan, "download_pdf_failed"));
    }

    private static ScanQrCodePermissionActivity scanWithCamera() throws Exception {
        logIn("budi", "budi123");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        return Robolectric.buildActivity(ScanQrCodePermissionActivity.class,
                ScanQrCodePermissionActivity.newIntent(RuntimeEnvironment.getApplication())).setup().get();
    }

    /** The scanner app, started by the screen, hands back the code's text. */
    private static void scanned(ScanQrCodePermissionActivity scan, String text) {
        // Taking the next started-for-result activity uses up that pending request, so each screen
        // can be answered only once; the action check confirms it was the ZXing scan intent.
        Intent scanner = shadowOf(scan).getNextStartedActivityForResult().intent;
        assertEquals("com.google.zxing.client.android.SCAN", scanner.getAction());
        shadowOf(scan).receiveResult(scanner, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", text));
        // idle runs the queued work that handles the returned result.
        idle();
    }
}
