/*
 * Stand-in server, the consulting screens: frequency calculation (regions and equipment models
 * with their values), the user's pending documents, the user's street reports still pending
 * (the same ones quantidadeDeRelatorioDeRuaBloqueados counts) and the sales book, whose link
 * points at a small PDF this stand-in makes and serves.
 */
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.LocalDateTime;

import static stub.server.SgmServer.error;
import static stub.server.SgmServer.filter;
import static stub.server.SgmServer.ok;
import static stub.server.SgmServer.text;

public class ConsultasRoutes {

    static final String BOOK = "/SGMApi/rest/bookVendas/documento/";

    static void register(SgmServer s) {
        s.route("GET", "/SGMApi/rest/calculoFrequencia/listarRegiao", r -> ok(s.array("calculoFrequenciaRegioes")));
        s.route("GET", "/SGMApi/rest/calculoFrequencia/listarModelo", r -> ok(s.array("calculoFrequenciaModelos")));
        s.route("GET", "/SGMApi/rest/documentos/listarDocumentosPendentes", r -> {
            JsonArray documentos = new JsonArray();
            for (JsonElement e : filter(s.array("documentosPendentes"), "usuRecno", r.usuRecno())) {
                JsonObject doc = e.getAsJsonObject().deepCopy();
                if (doc.has("prazo")) {
                    doc.addProperty("tempoRestante", tempoRestante(LocalDateTime.parse(doc.remove("prazo").getAsString())));
                }
                documentos.add(doc);
            }
            return ok(documentos);
        });
        s.route("GET", "/SGMApi/rest/relatorioRua/listar", r -> {
            JsonArray relatorios = new JsonArray();
            for (JsonElement e : filter(s.array("relatoriosRua"), "usuRecno", r.usuRecno())) {
                if (e.getAsJsonObject().get("situacao").getAsString().equals("PENDENTE")) {
                    relatorios.add(e);
                }
            }
            return ok(relatorios);
        });
        s.route("GET", "/SGMApi/rest/bookVendas/buscarLinkBookVendas", r ->
                text(200, "https://sgm.example:8444" + BOOK + s.data.getAsJsonObject("bookVendas").get("arquivo").getAsString()));
        // The link is shared and opened outside the app, so the document needs no token.
        s.open("GET", BOOK + "{arquivo}", r -> {
            JsonObject book = s.data.getAsJsonObject("bookVendas");
            if (!book.get("arquivo").getAsString().equals(r.params.get("arquivo"))) {
                return error(404, "Documento não encontrado");
            }
            return new SgmServer.Reply(200, pdf(book.get("titulo").getAsString()), "application/pdf");
        });
    }

    /** Days and hours left until the deadline, as the list shows it. */
    static String tempoRestante(LocalDateTime prazo) {
        Duration falta = Duration.between(LocalDateTime.now(), prazo);
        if (falta.isNegative()) {
            return "Prazo esgotado";
        }
        return falta.toDays() + " dia(s) e " + falta.toHoursPart() + " hora(s)";
    }

    /** A one-page PDF showing the title. */
    static byte[] pdf(String titulo) {
        String conteudo = "BT /F1 24 Tf 72 720 Td (" + titulo + ") Tj ET";
        String[] objetos = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + conteudo.length() + " >>\nstream\n" + conteudo + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 " + (objetos.length + 1) + "\n0000000000 65535 f \n");
        for (int i = 0; i < objetos.length; i++) {
            xref.append(String.format("%010d 00000 n \n", pdf.length()));
            pdf.append(i + 1).append(" 0 obj\n").append(objetos[i]).append("\nendobj\n");
        }
        int inicioXref = pdf.length();
        pdf.append(xref).append("trailer\n<< /Size ").append(objetos.length + 1)
                .append(" /Root 1 0 R >>\nstartxref\n").append(inicioXref).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.ISO_8859_1);
    }
}
