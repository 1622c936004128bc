package net.lornelia.TbiGeneral;

import java.io.FileOutputStream;

import com.itextpdf.text.Document;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.pdf.PdfWriter;

/**
 * Document PDF A4 ouvert sur un fichier, que les plugins d'évaluation remplissent.
 * Le programme hôte le crée puis le ferme.
 */
public class ObjetPDF
{
  public Document document;

  public ObjetPDF(String fichier) throws Exception {
    document = new Document(PageSize.A4);
    PdfWriter.getInstance(document, new FileOutputStream(fichier));
    // Opened at once so the plugins can add content immediately. The file is only complete after
    // close().
    document.open();
  }

  public void close() {
    document.close();
  }
}
