// Stands in for the sales app's web service (form POSTs at /ws; product images at /imagens and /imagem), on loopback.
package stubs.ws;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Data (read only): dados/representantes.txt and dados/CNPJ/TIPO.txt, '|' separated, first line the
 * field names; a TIPO file holds the arguments of the app's DAO save method for that record type
 * (see SincronizacaoExtract). dados/CNPJ/imagens/CODIGO.jpg are the product images. What the app
 * sends is written under the runtime dir (registros).
 */
public class WebServiceStandIn {

    static final String CHAVE = "sfv-chave-aes-16", IV = "sfv-iv-aes-16-by";
    static final int JANELA_TOKEN = 300;
    static final Set<String> COLUNAS_REPRESENTANTE = Set.of("cnpj_cpf_vendedor", "cpf_representante", "cod_cpf_representante");
    static final String[] TIPOS = {"DISTRIBUIDOR", "VENDEDOR", "CLIENTE", "PRODUTO", "DESCONTOQUANTIDADE", "PRAZO", "DESCONTOVENDA",
            "FABRICANTE", "TITULO", "MOTIVOVISITA", "META", "METAVENDEDOR", "HISTORICOPEDIDO", "HISTORICOITEM"};

    private final Path dados, registros;
    private HttpServer server;
    private int contador = 0;
    /** Latest published app version answered at sign-in; null answers the caller's own version. */
    public String versaoPublicada;

    public WebServiceStandIn(Path dados, Path registros) {
        this.dados = dados;
        this.registros = registros;
    }

    public static void main(String[] args) throws Exception {
        int porta = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        Path dados = Paths.get(args.length > 1 ? args[1] : "stubs/server/data");
        Path registros = args.length > 2 ? Paths.get(args[2]) : Files.createTempDirectory("sfv-ws");
        porta = new WebServiceStandIn(dados, registros).start(porta);
        System.out.println("Web service stand-in on http://127.0.0.1:" + porta + " (records in " + registros + ")");
    }

    /** Starts on 127.0.0.1 (port 0 picks a free one) and returns the port. */
    public int start(int porta) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), porta), 0);
        server.createContext("/ws", this::ws);
        server.createContext("/imagens", this::listaImagens);
        server.createContext("/imagem/", this::imagem);
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        if (server != null) server.stop(0);
    }

    public Path getRegistros() {
        return registros;
    }

    private synchronized void ws(HttpExchange ex) throws IOException {
        Map<String, String> p = form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        String acao = p.getOrDefault("action", "");
        if (acao.equals("TIMER")) {
            responde(ex, 200, String.valueOf(System.currentTimeMillis() / 1000).getBytes(), null);
            return;
        }
        if (!tokenValido(p.get("token"))) {
            responde(ex, 403, "token invalido".getBytes(), null);
            return;
        }
        String cnpj = p.get("cnpjDistribuidor"), cpf = p.get("cpfRepresentante"), resposta = "{\"response\": true}";
        switch (acao) {
            case "LOGIN_USUARIO": resposta = login(p); break;
            case "VALIDA_NOVO_USUARIO": resposta = "{\"callback\": false}"; break;
            case "TRANSMITE_PEDIDO": {
                String json = p.get("pedido");
                grava(Paths.get("pedidos", campo(json, "cnpjDistribuidor") + "_" + campo(json, "cpfVendedor"), campo(json, "idPedido") + ".json"), json);
                break;
            }
            case "TRANSMITE_CLIENTE": grava(Paths.get("clientes", numero() + ".json"), p.get("novocliente")); break;
            case "TRANSMITE_VISITA": grava(Paths.get("visitas", numero() + ".json"), p.get("visita")); break;
            case "ENVIA_EMAIL_PEDIDO": case "ENVIA_EMAIL_COTACAO":
                grava(Paths.get("emails", numero() + ".txt"), acao + "\n" + p.get("pedido")); break;
            case "RESGATA_PEDIDOS": {
                List<String> pedidos = new ArrayList<>();
                File[] arquivos = registros.resolve("pedidos").resolve(cnpj + "_" + cpf).toFile().listFiles();
                if (arquivos != null)
                    for (File f : arquivos) pedidos.add(Files.readString(f.toPath()));
                resposta = "[" + String.join(",", pedidos) + "]";
                break;
            }
            case "DOWNLOAD_FILE": {
                byte[] arquivo = arquivoSincronizacao(cnpj, cpf);
                if (arquivo != null) grava(Paths.get("arquivos", cpf + "_" + cnpj + ".TXT"), new String(arquivo, StandardCharsets.UTF_8));
                responde(ex, 200, arquivo == null ? new byte[0] : arquivo, arquivo == null ? null : String.valueOf(arquivo.length));
                return;
            }
            case "REMOVE_FILE": grava(Paths.get("removidos", cpf + "_" + cnpj), String.valueOf(System.currentTimeMillis())); break;
            default: responde(ex, 400, ("acao desconhecida: " + acao).getBytes(), null); return;
        }
        responde(ex, 200, resposta.getBytes(StandardCharsets.UTF_8), null);
    }

    private String login(Map<String, String> p) throws IOException {
        String senha;
        try {
            senha = decifra(p.get("password"));
        } catch (Exception e) {
            return "[]";
        }
        for (String[] r : linhas(dados.resolve("representantes.txt"))) {
            if (r[0].equals(p.get("cnpj_distribuidor")) && r[1].equals(p.get("cpf_representante"))
                    && r[3].equalsIgnoreCase(p.get("username")) && r[4].equals(senha)) {
                String razao = linhas(dados.resolve(r[0]).resolve("DISTRIBUIDOR.txt")).get(1)[1];
                return "[{\"nome\":" + q(r[2]) + ",\"cpf\":" + q(r[1]) + ",\"distribuidor_rs\":" + q(razao) + ",\"cnpj\":" + q(r[0])
                        + ",\"username\":" + q(r[3]) + ",\"senha\":" + q(r[4]) + ",\"lastapp_versao\":" + q(versaoPublicada != null ? versaoPublicada : p.getOrDefault("appVersion", ""))
                        + ",\"acesso\":" + q(r[5]) + "}]";
            }
        }
        return "[]";
    }

    /** The sync file (format in SincronizacaoExtract), or null when there is nothing for them. */
    private byte[] arquivoSincronizacao(String cnpj, String cpf) throws IOException {
        File pasta = dados.resolve(cnpj).toFile();
        if (cnpj == null || cpf == null || !pasta.isDirectory() || !representante(cnpj, cpf)) return null;
        StringBuilder sb = new StringBuilder();
        int registrosArquivo = 0;
        for (String tipo : TIPOS) {
            Path arquivo = pasta.toPath().resolve(tipo + ".txt");
            if (!Files.exists(arquivo)) continue;
            List<String[]> l = linhas(arquivo);
            List<String> campos = Arrays.asList(l.get(0));
            linha:
            for (String[] r : l.subList(1, l.size())) {
                for (int i = 0; i < campos.size(); i++)
                    if (COLUNAS_REPRESENTANTE.contains(campos.get(i)) && !r[i].equals(cpf)) continue linha;
                sb.append(tipo).append('|').append(String.join("|", r)).append('\n');
                registrosArquivo++;
            }
        }
        sb.append("FIM|").append(registrosArquivo).append('\n');
        return sb.toString().getBytes(StandardCharsets.UTF_8);
    }

    private boolean representante(String cnpj, String cpf) throws IOException {
        for (String[] r : linhas(dados.resolve("representantes.txt")))
            if (r[0].equals(cnpj) && r[1].equals(cpf)) return true;
        return false;
    }

    private void listaImagens(HttpExchange ex) throws IOException {
        String q = ex.getRequestURI().getRawQuery();
        String cnpj = q == null ? "" : base64(URLDecoder.decode(q.substring(q.indexOf('=') + 1), StandardCharsets.UTF_8));
        File[] imagens = dados.resolve(cnpj).resolve("imagens").toFile().listFiles();
        if (cnpj.isEmpty() || cnpj.contains("..") || imagens == null) {
            responde(ex, 200, "[]".getBytes(), null);
            return;
        }
        List<String> lista = new ArrayList<>();
        for (File f : imagens) {
            String codigo = f.getName().substring(0, f.getName().lastIndexOf('.'));
            lista.add("[" + q(Base64.getEncoder().encodeToString(codigo.getBytes(StandardCharsets.UTF_8)) + ".jpg") + "," + f.length() + "]");
        }
        responde(ex, 200, ("[" + String.join(",", lista) + "]").getBytes(), null);
    }

    private void imagem(HttpExchange ex) throws IOException {
        String[] partes = ex.getRequestURI().getPath().split("/");
        Path arquivo = null;
        if (partes.length == 4 && partes[3].endsWith(".jpg")) {
            String cnpj = base64(partes[2]), codigo = base64(partes[3].substring(0, partes[3].length() - 4));
            if (!cnpj.contains("..") && !codigo.contains("..") && !codigo.contains("/")) arquivo = dados.resolve(cnpj).resolve("imagens").resolve(codigo + ".jpg");
        }
        if (arquivo == null || !Files.isRegularFile(arquivo)) responde(ex, 404, new byte[0], null);
        else responde(ex, 200, Files.readAllBytes(arquivo), null);
    }

    private boolean tokenValido(String token) {
        try {
            return Math.abs(System.currentTimeMillis() / 1000 - Long.parseLong(decifra(token))) <= JANELA_TOKEN;
        } catch (Exception e) {
            return false;
        }
    }

    static String decifra(String hex) throws Exception {
        byte[] dados = new byte[hex.length() / 2];
        for (int i = 0; i < dados.length; i++) dados[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(CHAVE.getBytes(StandardCharsets.UTF_8), "AES"), new IvParameterSpec(IV.getBytes(StandardCharsets.UTF_8)));
        return new String(c.doFinal(dados), StandardCharsets.UTF_8);
    }

    private String numero() {
        return System.currentTimeMillis() + "-" + ++contador;
    }

    private void grava(Path relativo, String conteudo) throws IOException {
        Path destino = registros.resolve(relativo);
        Files.createDirectories(destino.getParent());
        Files.writeString(destino, conteudo == null ? "" : conteudo);
    }

    private static List<String[]> linhas(Path arquivo) throws IOException {
        List<String[]> l = new ArrayList<>();
        for (String s : Files.readAllLines(arquivo, StandardCharsets.UTF_8))
            if (!s.isEmpty()) l.add(s.split("\\|", -1));
        return l;
    }

    private static String campo(String json, String nome) {
        Matcher m = Pattern.compile("\"" + nome + "\":\"?([^\",}]*)").matcher(json == null ? "" : json);
        return m.find() ? m.group(1).replaceAll("[^0-9A-Za-z]", "") : "x";
    }

    private static String base64(String s) {
        return new String(Base64.getMimeDecoder().decode(s.trim()), StandardCharsets.UTF_8);
    }

    private static String q(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static Map<String, String> form(String corpo) {
        Map<String, String> m = new HashMap<>();
        for (String par : corpo.split("&")) {
            int i = par.indexOf('=');
            if (i > 0) m.put(URLDecoder.decode(par.substring(0, i), StandardCharsets.UTF_8), URLDecoder.decode(par.substring(i + 1), StandardCharsets.UTF_8));
        }
        return m;
    }

    private static void responde(HttpExchange ex, int status, byte[] corpo, String tamanhoArquivo) throws IOException {
        if (tamanhoArquivo != null) ex.getResponseHeaders().set("Content-Filesize", tamanhoArquivo);
        ex.sendResponseHeaders(status, corpo.length == 0 ? -1 : corpo.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(corpo);
        }
    }
}
