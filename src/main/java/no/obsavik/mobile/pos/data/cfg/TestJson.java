/*
 * Builds a sample Config in code with two environments, two tenants and two webshops, and prints
 * it as JSON. It then parses a matching JSON literal back into a Config and prints that too, so
 * the two outputs can be compared by eye.
 */
package no.obsavik.mobile.pos.data.cfg;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import no.obsavik.mobile.pos.json.Json;

public class TestJson {

    public static void main(String[] args) {
        Config config = new Config();
        // LinkedHashMap keeps insertion order, so iteration yields environment 1 before 2. The
        // service maps are HashMaps, so their order follows hashing instead.
        Map<Long, Environment> environments = new LinkedHashMap<>();

        Map<String, Params> services = new HashMap<>();
        services.put(Service.APOS.id(), Params.builder().url("https://apos-test1.example").build());
        services.put(Service.G1.id(), Params.builder().url("https://g1-test1.example").build());
        services.put(Service.API_ECOM.id(), Params.builder().url("https://ecom-test.example").build());
        Environment environment = new Environment();
        environment.setName("Alpha");
        environment.setServices(services);
        environments.put(1l, environment);

        // A fresh map is required here. Alpha still holds the previous map by reference, so
        // clearing or reusing that map would rewrite Alpha's services too.
        services = new HashMap<>();
        services.put(Service.APOS.id(), Params.builder().url("https://apos-test2.example").build());
        services.put(Service.G1.id(), Params.builder().url("https://g1-test2.example").build());
        services.put(Service.API_ECOM.id(), Params.builder().url("https://ecom-test.example").build());
        environment = new Environment();
        environment.setName("Beta");
        environment.setServices(services);
        environments.put(2l, environment);
        config.setEnvironments(environments);

        Map<Long, Long> tenats = new LinkedHashMap<>();
        // These entries chain with the webshops below: webshop dbcopy maps to tenant 700, which
        // maps to environment 1, Alpha, whose apos URL is the test1 one.
        tenats.put(700l, 1l);
        tenats.put(681l, 2l);
        config.setTenants(tenats);

        Map<String, Long> webshops = new LinkedHashMap<>();
        webshops.put("dbcopy", 700l);
        webshops.put("demoshop510", 681l);
        config.setWebshops(webshops);

        System.out.println("Json.toJson(config) = " + Json.toJson(config));

        // JSON object keys are always strings, so the Long keys of environments and tenants appear
        // quoted, as "1" and "700".
        String json = "{\n" +
                "  \"environments\": {\n" +
                "    \"1\": {\n" +
                "      \"name\": \"Alpha\",\n" +
                "      \"services\": {\n" +
                "        \"api_ecom\": {\n" +
                "          \"url\": \"https://ecom-test.example\"\n" +
                "        },\n" +
                "        \"g1\": {\n" +
                "          \"url\": \"https://g1-test1.example\"\n" +
                "        },\n" +
                "        \"apos\": {\n" +
                "          \"url\": \"https://apos-test1.example\"\n" +
                "        }\n" +
                "      }\n" +
                "    },\n" +
                "    \"2\": {\n" +
                "      \"name\": \"Beta\",\n" +
                "      \"services\": {\n" +
                "        \"api_ecom\": {\n" +
                "          \"url\": \"https://ecom-test.example\"\n" +
                "        },\n" +
                "        \"g1\": {\n" +
                "          \"url\": \"https://g1-test2.example\"\n" +
                "        },\n" +
                "        \"apos\": {\n" +
                "          \"url\": \"https://apos-test2.example\"\n" +
                "        }\n" +
                "      }\n" +
                "    }\n" +
                "  },\n" +
                "  \"tenants\": {\n" +
                "    \"700\": 1,\n" +
                "    \"681\": 2\n" +
                "  },\n" +
                "  \"webshops\": {\n" +
                "    \"dbcopy\": 700,\n" +
                "    \"demoshop510\": 681\n" +
                "  }\n" +
                "}";
        // Parses the literal into a new Config. Printing it beside the first output shows whether
        // the round trip kept every value.
        Config config1 = Json.fromJson(json, Config.class);
        System.out.println("Json.toJson(config1) = " + Json.toJson(config1));

    }

}
